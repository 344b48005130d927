/*
 * Stand-in for com.umeng.socialize.media.UMWeb of the umeng share SDK, which no package registry
 * serves: only what the app calls.
 */
package com.umeng.socialize.media;

/**
 * A link to share, with its title, description and thumbnail.
 */
public class UMWeb {

    private String url;
    private String title;
    private String description;
    /** kept only: an ACTION_SEND text share carries no thumbnail, the receiving app previews the link itself */
    private UMImage thumb;

    public UMWeb(String url) {
        this.url = url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setThumb(UMImage thumb) {
        this.thumb = thumb;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }
}
