/*
 * Tree node with an ID, a label and a mutable child list that callers fill through getChildren.
 */
package jes.pub.model;

import java.util.ArrayList;
import java.util.List;

/**
 * ExtJS树节点
 */
public class TreeModel {

    private String id;

    private String text;

    private List<TreeModel> children = new ArrayList<TreeModel>();

    public TreeModel(String id, String text) {
        this.id = id;
        this.text = text;
    }

    public String getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    /**
     * Derived from the child list, so a node is a leaf again if its children are removed.
     */
    public boolean isLeaf() {
        return children.isEmpty();
    }

    public List<TreeModel> getChildren() {
        return children;
    }
}
