// Stand-in for the native VisioMove 3D engine's Java binding: keeps state, draws nothing.
package com.renlevex.libVisioMove;

import java.util.ArrayList;
import java.util.List;

/** Conditions on the attributes of the scene's points; "ID" is the point's id. */
public class VgQuery {
    public enum Operator {
        eEquals
    }

    final List<String[]> conditions = new ArrayList<>();

    public VgQuery() {
    }

    public VgQuery where(String key, Operator operator, String value) {
        conditions.add(new String[] {key, value});
        return this;
    }

    boolean matches(VgPoint point) {
        for (String[] condition : conditions) {
            if (!"ID".equals(condition[0]) || !condition[1].equals(point.id)) {
                return false;
            }
        }
        return true;
    }
}
