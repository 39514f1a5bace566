package app.ui.event;

import java.util.List;

/**
 * Interface für Knoten, wotüber die Treeview Struktur aufgebaut wird
 */
public interface TreeItem<T>{
    
        /**
         * Id dieses Knotes
         * @return
         */
        Long getId();
        
        /**
         * Liste der Klinder
         * @return
         */
        List<T> getChildren();
        
        /**
         * Parent dieses Knotens
         * @return
         */
        T getParent();
        
        
   }
