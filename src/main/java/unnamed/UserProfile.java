package unnamed;

import java.util.concurrent.atomic.AtomicLong;

public final class UserProfile implements Cloneable
{
    private String nickname;
    private String avatar;
    private long loginTime;
    private long lastActiveTime;
    private String email;
    private String domain;
    private String location;
    private int level;
    private boolean online;
    private AtomicLong points;

    public UserProfile() {
        this.nickname = "";
        this.avatar = "";
        this.loginTime = 0L;
        this.lastActiveTime = 0L;
        this.email = "";
        this.domain = "";
        this.location = "";
        this.level = 0;
        this.online = true;
        this.points = new AtomicLong(0L);
    }

    public final long getPoints() {
        return this.points.get();
    }

    public final void setPoints(final long n) {
        this.points.set(n);
    }

    public final long addPoints(final long n) {
        return this.points.addAndGet(n);
    }

    public final String getNickname() {
        return this.nickname;
    }

    public final void setNickname(final String nickname) {
        this.nickname = nickname;
    }

    public final String getAvatar() {
        return this.avatar;
    }

    public final void setAvatar(final String avatar) {
        this.avatar = avatar;
    }

    public final long getLoginTime() {
        return this.loginTime;
    }

    public final void setLoginTime(final long n) {
        this.loginTime = Math.abs(n);
    }

    public final long getLastActiveTime() {
        return this.lastActiveTime;
    }

    public final void setLastActiveTime(final long n) {
        this.lastActiveTime = Math.abs(n);
    }

    public final String getEmail() {
        return this.email;
    }

    public final void setEmail(final String email) {
        this.email = email;
    }

    public final String getDomain() {
        return this.domain;
    }

    public final void setDomain(final String domain) {
        this.domain = domain;
    }

    public final String getLocation() {
        return this.location;
    }

    public final void setLocation(final String location) {
        this.location = location;
    }

    public final int getLevel() {
        return this.level;
    }

    public final void setLevel(final int level) {
        this.level = level;
    }

    public final boolean isOnline() {
        return this.online;
    }

    public final void setOnline(final boolean online) {
        this.online = online;
    }

    @Override
    public final UserProfile clone() {
        try {
            final UserProfile copy = (UserProfile)super.clone();
            copy.points = new AtomicLong(this.points.get());
            return copy;
        }
        catch (CloneNotSupportedException ex) {
            return null;
        }
    }
}
