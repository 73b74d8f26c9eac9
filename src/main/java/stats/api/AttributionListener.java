/*
 * Callback contract for attribution results: conversion data and app-open attribution, each with a
 * success and a failure callback.
 */
package stats.api;

import java.util.Map;

public interface AttributionListener extends StatusListener{
    void onConversionDataSuccess(Map<String, Object> conversionData);

    void onConversionDataFail(String errorMessage);

    void onAppOpenAttribution(Map<String, String> attributionData);

    void onAttributionFailure(String errorMessage);
}
