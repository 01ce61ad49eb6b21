/*
 * Empty interface that extends APIErrors and adds no members of its own.
 */
package com.belmenia.clickstream.api;

public interface ClickStreamErrors extends APIErrors {
}
