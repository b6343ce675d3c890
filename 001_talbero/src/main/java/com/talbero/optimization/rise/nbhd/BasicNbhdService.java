package com.talbero.optimization.rise.nbhd;

import com.google.common.collect.Lists;
import com.talbero.optimization.rise.RiseResources;
import com.talbero.optimization.rise.app.AbstractAppComponent;
import com.talbero.optimization.rise.nbhd.structure.BasicNbhdStructure;
import com.talbero.optimization.rise.nbhd.structure.NbhdStructure;
import com.talbero.optimization.rise.util.pool.ObjectPool;
import com.talbero.optimization.rise.util.pool.OverflowObjectPool;

import java.util.List;
import java.util.function.Supplier;

/**
 * Service offering a pool of {@link NbhdStructure NbhdStructures}, each of which consists of
 * a {@link List} of instances obtained from the list of {@link Nbhd} {@link Supplier Suppliers} of
 * the problem setup.
 */
public class BasicNbhdService extends AbstractAppComponent implements NbhdService, Supplier<NbhdStructure> {

  private List<Supplier<Nbhd>> _suppliers;
  private OverflowObjectPool<NbhdStructure> _pool;

  /**
   * Suppliers are snapshotted here, so later changes to the setup's list do not affect structures
   * built afterwards.
   */
  @Override
  public void start() {
    _suppliers = Lists.newLinkedList(findResource(RiseResources.PROBLEM_SETUP).getNbhdSuppliers());//defensive copy
    // The pool builds new structures by calling this service's get().
    _pool = new OverflowObjectPool<>(this, 2);
    _pool.setMaxWaitNanos(0);
  }

  @Override
  public ObjectPool<NbhdStructure> getNbhdStructurePool() {
    return _pool;
  }

  @Override
  public NbhdStructure get() {
    // The lazy transform view is copied, so each supplier runs exactly once per structure, in
    // supplier order, giving fresh neighborhood instances.
    return new BasicNbhdStructure(Lists.newLinkedList(Lists.transform(_suppliers, Supplier::get)));
  }
}
