/*
 * Adapts a TreeItem hierarchy to Swing's TreeModel by reading each item's children list afresh on
 * every call, so the structure lives entirely in the items; the listener and edit callbacks do
 * nothing.
 */
package app.ui.event;

import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * Model für die Treeview
 */
public class TreeItemModel implements TreeModel{

    public TreeItem root;
    
    public TreeItem node;
	    
        public TreeItemModel(TreeItem root){
            this.root = root;
        }
        
	@Override
	public Object getChild(Object parent, int index){
	    return ((TreeItem)parent).getChildren().get(index);
	}

        @Override
	public int getChildCount(Object parent){
	    return ((TreeItem)parent).getChildren().size();
	}

	@Override
	public int getIndexOfChild(Object parent, Object child){
            // A null parent or child gives -1, the TreeModel value for not found; indexOf also
            // gives -1 for an absent child.
            if(parent==null||child==null){
                 return -1;
            }
	    return ((TreeItem)parent).getChildren().indexOf(child);
	}

	@Override
	public Object getRoot(){
	    return this.root;
	}

	@Override
	public boolean isLeaf(Object node){
	    
	    // An item whose children list is empty counts as a leaf.
	    return ((TreeItem)node).getChildren().size()==0;
	}

        @Override
	public void addTreeModelListener(TreeModelListener l){

	}

        @Override
	public void removeTreeModelListener(TreeModelListener l){

	}

        @Override
	public void valueForPathChanged(TreePath path, Object newValue){

	}
    
}
