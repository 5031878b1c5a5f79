package com.renlevex.visiomoveessential.internal.utils;

import com.renlevex.visiomoveessential.models.VMECategory;

import java.util.List;

/**
 * The place categories known to the SDK.
 */
public interface CategoryStore {
    /**
     * @return the category ids, in the order the categories were added
     */
    List<String> getCategoryIds();

    /**
     * @return the category, or null when none has that id
     */
    VMECategory getCategory(String categoryId);

    /**
     * Adds the category, or replaces the one with the same id.
     */
    void addCategory(VMECategory category);
}
