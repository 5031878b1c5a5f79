package com.renlevex.visiomoveessential.internal.utils;

/**
 * Stand-by category store used before the localized data is loaded; what is added to it is not
 * carried over to the store that replaces it.
 */
public class DefaultCategoryStore extends CategoryStoreImpl {
}
