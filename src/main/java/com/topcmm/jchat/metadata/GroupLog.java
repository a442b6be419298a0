package com.topcmm.jchat.metadata;

/**
 * One entry of a group's activity log, as the group's router stores it. No file of the program
 * builds one yet, so it declares no members.
 */
public interface GroupLog {
}
