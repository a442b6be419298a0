/*
 * Holds the mutable fields of one gift record, with strings defaulting to empty, numbers to zero
 * and the enabled flag to true. Only the amount lives in an AtomicLong, so concurrent adds to it
 * stay consistent, while the other fields are plain and unsynchronized. clone gives a copy whose
 * amount can change without affecting the original.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicLong;

public final class VirtualGift implements Cloneable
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

    public VirtualGift() {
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

    public final long getAmount() {
        return this.points.get();
    }

    public final void setAmount(final long n) {
        this.points.set(n);
    }

    public final long addAmount(final long n) {
        // Returns the new total after adding; a negative n subtracts, so an amount of 10 plus -3
        // returns 7.
        return this.points.addAndGet(n);
    }

    public final String getId() {
        return this.nickname;
    }

    public final void setId(final String nickname) {
        this.nickname = nickname;
    }

    public final String getName() {
        return this.avatar;
    }

    public final void setName(final String avatar) {
        this.avatar = avatar;
    }

    public final long getCredits() {
        return this.loginTime;
    }

    public final void setCredits(final long n) {
        // Stored as an absolute value, so setCredits(-5) keeps 5; Long.MIN_VALUE stays negative
        // because Math.abs overflows on it.
        this.loginTime = Math.abs(n);
    }

    public final long getPlayCredits() {
        return this.lastActiveTime;
    }

    public final void setPlayCredits(final long n) {
        // Follows the same absolute-value rule as setCredits, including the Long.MIN_VALUE case.
        this.lastActiveTime = Math.abs(n);
    }

    public final String getThumbnailUrl() {
        return this.email;
    }

    public final void setThumbnailUrl(final String email) {
        this.email = email;
    }

    public final String getUrl() {
        return this.domain;
    }

    public final void setUrl(final String domain) {
        this.domain = domain;
    }

    public final String getDescription() {
        return this.location;
    }

    public final void setDescription(final String location) {
        this.location = location;
    }

    public final int getDuration() {
        return this.level;
    }

    public final void setDuration(final int level) {
        this.level = level;
    }

    public final boolean isEnabled() {
        return this.online;
    }

    public final void setEnabled(final boolean online) {
        this.online = online;
    }

    @Override
    public final VirtualGift clone() {
        try {
            final VirtualGift copy = (VirtualGift)super.clone();
            // super.clone copies fields shallowly, so without this line the copy and the original
            // would share one AtomicLong and addAmount on either would change both.
            copy.points = new AtomicLong(this.points.get());
            return copy;
        }
        catch (CloneNotSupportedException ex) {
            // The class implements Cloneable, so Object.clone does not throw here and this branch
            // is not reached.
            return null;
        }
    }
}
