/*
 * Keeps categories in an insertion-ordered map keyed by each category's ID; adding one with an
 * existing id replaces it but keeps its first position.
 */
package com.renlevex.visiomoveessential.internal.utils;

import com.renlevex.visiomoveessential.models.VMECategory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps categories by id, in the order they were added.
 */
public class CategoryStoreImpl implements CategoryStore {
    private Map<String, VMECategory> categories = new LinkedHashMap<>();

    @Override
    public List<String> getCategoryIds() {
        // Returns a read-only snapshot, so categories added later don't appear in a list already
        // returned.
        return Collections.unmodifiableList(new ArrayList<>(categories.keySet()));
    }

    @Override
    public VMECategory getCategory(String categoryId) {
        return categories.get(categoryId);
    }

    @Override
    public void addCategory(VMECategory category) {
        categories.put(category.getID(), category);
    }
}
