package com.fc.clock.widget.expandable.model;

import java.util.List;

/**
 * A group row of a {@link com.fc.clock.widget.expandable.adapter.BaseExpandableAdapter} and the
 * child rows it opens onto. A group that is not expandable always shows its children.
 */
public interface ExpandableGroup {

    List<?> getChildren();

    boolean isExpandable();
}
