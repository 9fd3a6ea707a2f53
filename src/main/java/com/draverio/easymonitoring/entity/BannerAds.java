/*
 * Data holder for a list of ads, where each ad has an image string and a link string, with setters
 * for filling it from JSON. ads stays null until setAds is called.
 */
package com.draverio.easymonitoring.entity;

import java.util.List;

/**
 * 首页广告
 * <p/>
 * 封装云函数 paitu_banner_ads 返回的 JSON
 */
public class BannerAds {

    private List<Ad> ads;

    public List<Ad> getAds() {
        return ads;
    }

    public void setAds(List<Ad> ads) {
        this.ads = ads;
    }

    public static class Ad {

        private String image;
        private String link;

        public String getImage() {
            return image;
        }

        public String getLink() {
            return link;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public void setLink(String link) {
            this.link = link;
        }
    }
}
