package unnamed;

/**
 * A user's audio/video state, as the user element carries it: counts, delays, the audio id, video
 * effect codes, avatar type, quality and the video window.
 */
public final class Attributes {
    private int audioCount;
    private int audioDelay;
    private int videoCount;
    private String audioId = "";
    private String effectCodes = "";
    private int avatarType = 2;
    private int quality;
    private String videoWindowId = "";

    public final int getAudioCount() {
        return audioCount;
    }

    public final void setAudioCount(int audioCount) {
        this.audioCount = audioCount;
    }

    public final int getAudioDelay() {
        return audioDelay;
    }

    public final void setAudioDelay(int audioDelay) {
        this.audioDelay = audioDelay;
    }

    public final int getVideoCount() {
        return videoCount;
    }

    public final void setVideoCount(int videoCount) {
        this.videoCount = videoCount;
    }

    public final String getAudioId() {
        return audioId;
    }

    public final void setAudioId(String audioId) {
        this.audioId = audioId;
    }

    public final String getEffectCodes() {
        return effectCodes;
    }

    public final void setEffectCodes(String effectCodes) {
        this.effectCodes = effectCodes;
    }

    public final int getAvatarType() {
        return avatarType;
    }

    public final void setAvatarType(int avatarType) {
        this.avatarType = avatarType;
    }

    public final int getQuality() {
        return quality;
    }

    public final void setQuality(int quality) {
        this.quality = quality;
    }

    public final String getVideoWindowId() {
        return videoWindowId;
    }

    public final void setVideoWindowId(String videoWindowId) {
        this.videoWindowId = videoWindowId;
    }

    public final void clear() {
        audioCount = 0;
        audioDelay = 0;
        videoCount = 0;
        audioId = "";
        effectCodes = "";
        avatarType = 2;
        quality = 0;
        videoWindowId = "";
    }
}
