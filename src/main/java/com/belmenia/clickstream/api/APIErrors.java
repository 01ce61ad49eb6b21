/*
 * Empty marker interface that ClickStreamErrors extends; it declares no members.
 */
package com.belmenia.clickstream.api;

public interface APIErrors {
}
