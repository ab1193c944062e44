/*
 * Image record holding an id, an image and a url from JSON, plus a local-only thumbnail, add and
 * largeImageEncoded. Gson uses the no-argument constructor, so an absent key keeps its empty
 * default, while an explicit JSON null still overwrites it.
 */
package com.callanor.API;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ImageResponse {

    @SerializedName("id")
    @Expose
    private Long id;

    @SerializedName("image")
    @Expose
    private String image;

    @SerializedName("url")
    @Expose
    private String url;

    private String thumbnail;
    private boolean add;
    private boolean largeImageEncoded;

    public ImageResponse() {
        this.id = 0l;
        this.image = "";
        this.url = "";
        this.thumbnail = "";
        this.add = false;
        this.largeImageEncoded = false;
    }
    public ImageResponse(long id) {
        this.id = id;
        this.image = "";
        this.url = "";
        this.thumbnail = "";
        this.add = false;
        this.largeImageEncoded = false;
    }
    /**
     * A boolean argument selects this constructor, as in new ImageResponse(true), while new
     * ImageResponse(5) selects the long one.
     */
    public ImageResponse(boolean add) {
        this.id = 0l;
        this.image = "";
        this.url = "";
        this.thumbnail = "";
        this.add = add;
        this.largeImageEncoded = false;
    }

    /**
     * image is assigned before url so that the url fallback can reuse it. With id null, image
     * "a.png" and url null, the copy gets id 0, image "a.png" and url "a.png". The thumbnail and
     * both flags are reset rather than copied.
     */
    public ImageResponse(ImageResponse imageResponse) {
        this.id = imageResponse.id == null? 0 : imageResponse.id;
        this.image = imageResponse.image == null? "" : imageResponse.image;
        this.url = imageResponse.url == null? image : imageResponse.url;
        this.thumbnail = "";
        this.add = false;
        this.largeImageEncoded = false;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public boolean isAdd() {
        return add;
    }

    public void setAdd(boolean add) {
        this.add = add;
    }

    public boolean isLargeImageEncoded() {
        return largeImageEncoded;
    }

    public void setLargeImageEncoded(boolean largeImageEncoded) {
        this.largeImageEncoded = largeImageEncoded;
    }
}
