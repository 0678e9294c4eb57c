/*
 * Stand-in for the Facebook SDK's HTTP methods (see FacebookSdk and README.md).
 */
package com.facebook;

/**
 * Only GET, unlike the SDK's POST and DELETE.
 */
public enum HttpMethod {
    GET
}
