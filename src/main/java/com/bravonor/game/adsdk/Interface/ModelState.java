/*
 * Reports that a page finished loading, or failed for a given ad id and title.
 */
package com.bravonor.game.adsdk.Interface;

public interface ModelState {

    void pageFinished();

    void pageError(String adId,String adTitle);

}
