package com.selsarix.tvpi.uievent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import app.ui.event.TreeItem;
import app.ui.event.TreeItemModel;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JTree;

import org.junit.Test;

/** TreeItemModel (desktop Swing code of the first commit) serves a tree of TreeItems to a JTree; runs headless. */
public class TreeItemModelTest {
    static {
        System.setProperty("java.awt.headless", "true");
    }

    static final class Node implements TreeItem<Node> {
        final long id;
        final String name;
        final Node parent;
        final List<Node> children = new ArrayList<>();

        Node(long id, String name, Node parent) {
            this.id = id;
            this.name = name;
            this.parent = parent;
            if (parent != null) {
                parent.children.add(this);
            }
        }

        @Override public Long getId() { return id; }
        @Override public List<Node> getChildren() { return children; }
        @Override public Node getParent() { return parent; }
        @Override public String toString() { return name; }
    }

    @Test
    public void jtreeShowsTheItemsAndTheirChildren() {
        Node root = new Node(1, "Home", null);
        Node living = new Node(2, "Living room", root);
        Node tv = new Node(3, "TV", living);
        Node kitchen = new Node(4, "Kitchen", root);

        TreeItemModel model = new TreeItemModel(root);
        JTree tree = new JTree(model);

        // The root opens on its own: Home, Living room, Kitchen.
        assertEquals(3, tree.getRowCount());
        assertSame(kitchen, tree.getPathForRow(2).getLastPathComponent());
        tree.expandRow(1);
        assertEquals(4, tree.getRowCount());
        assertSame(tv, tree.getPathForRow(2).getLastPathComponent());
        assertEquals("TV", tree.convertValueToText(tv, false, false, true, 2, false));

        assertTrue(model.isLeaf(tv));
        assertFalse(model.isLeaf(living));
        assertEquals(1, model.getIndexOfChild(root, kitchen));
        assertEquals(-1, model.getIndexOfChild(living, kitchen));
        assertEquals(-1, model.getIndexOfChild(null, kitchen));
    }
}
