package tree;

import com.prisavan.bean.TreePoint;

import java.util.HashMap;

/**
 * Keeps the id → node map of a course tree up to date with the nodes drawn.
 */
public class TreePointTracker {

    /**
     * A later node with the same ID replaces the earlier one; a null node or a null map leaves the
     * map as it was.
     */
    public static void track(TreePoint point, HashMap<String, TreePoint> pointMap) {
        if (point != null && pointMap != null) {
            pointMap.put(point.getID(), point);
        }
    }
}
