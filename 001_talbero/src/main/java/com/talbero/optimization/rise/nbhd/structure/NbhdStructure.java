package com.talbero.optimization.rise.nbhd.structure;

import com.talbero.optimization.rise.nbhd.Nbhd;
import com.talbero.optimization.rise.util.filteredview.FilteredView;

/**
 * The problem's neighbourhoods, one instance of each.
 */
public interface NbhdStructure extends FilteredView<Nbhd> {
    int size();
}
