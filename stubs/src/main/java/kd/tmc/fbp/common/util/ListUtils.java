// Stand-in for the treasury library's list helper.
package kd.tmc.fbp.common.util;

import java.util.ArrayList;
import java.util.List;

public class ListUtils {

    /** Consecutive sublists of at most size entries. */
    public static <T> List<List<T>> splitList(List<T> list, long size) {
        List<List<T>> parts = new ArrayList<>();
        for (int from = 0; from < list.size(); from += (int) size) {
            parts.add(new ArrayList<>(list.subList(from, (int) Math.min(list.size(), from + size))));
        }
        return parts;
    }
}
