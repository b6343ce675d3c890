package com.talbero.optimization.rise.app;

import com.google.common.base.Preconditions;
import com.google.common.base.Throwables;
import com.google.common.collect.Lists;
import com.talbero.optimization.rise.util.Suppliers;
import com.talbero.optimization.rise.util.graph.DirectedGraph;
import com.talbero.optimization.rise.util.graph.MultimapDirectedGraph;
import com.talbero.optimization.rise.util.typedkey.TypedKey;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.locks.ReentrantLock;
import java.util.function.Consumer;

import org.apache.log4j.Logger;

/**
 * The default app shell implementation.
 *
 */
public class BasicAppShell implements AppShell, ModuleHandle {
  static final Logger                LOGGER = Logger.getLogger( BasicAppShell.class );

  protected final AppComponentManager _componentManager;

  final LocalNode                    _rootNode;
  final IdentityHashMap<Object,LocalNode> _nodeMap;

  private final ReentrantLock        _lock = new ReentrantLock(); //makes state mutation thread safe

  /**
   * Constructs a BasicAppShell instance with a default component manager.
   */
  public BasicAppShell() {
    this( new BasicAppComponentManager() );
  }

  /**
   * Constructs a BasicAppShell instance with the specified properties.
   *
   * @param inComponentManager the component manager to use
   */
  public BasicAppShell( AppComponentManager inComponentManager ) {
    _componentManager = inComponentManager;
    _nodeMap = new IdentityHashMap<>( 16 );
    // Must run after _nodeMap is assigned, since publishing the root node puts it into that map.
    _rootNode = createRootNode(); //populates the nodemap
  }

  /**
   * Creates the root node that represents this app shell.
   *
   * @return the local root node
   */
  final LocalNode createRootNode() {
    String           name = "rootNode";
    ComponentSupplier supplier =
      new BasicComponentSupplier()
      .withComponentName( name )
      .withComponentSupplier( Suppliers.ofInstance( name ) );
    LocalNode rootNode = new LocalNode( supplier );
    rootNode.setAppContext( new BasicAppContext() ); //create root context
    rootNode.setComponent( name );
    // Marking the root as started lets invokeStop move it to STOP during shutdown. Stop and
    // destroy skip the component manager for the root, whose component is only a name string.
    rootNode._state.set( State.START ); //for tracking purpose, rootNode is already started (not really)
    publishNode( rootNode );
    return rootNode;
  }

  /**
   * Returns the root application context.
   *
   * @return the root app context
   */
  protected AppContext getRootContext() {
    return _rootNode.getAppContext();
  }

  @Override
  public <T> Optional<T> findResourceOptional( TypedKey<T> inKey ) {
    return getRootContext().findResourceOptional( inKey );
  }
  @Override
  public boolean containsKey( TypedKey<?> inKey ) {
    return getRootContext().containsKey( inKey );
  }

  /**
   * Loads this module at the top level component.
   *
   * @param inModule the module to load
   * @return a handle for the loaded module
   */
  @Override
  public ModuleHandle loadModule(Module inModule) {
    //attach the module root at top of the node list
    _lock.lock();
    try {
      LocalNode myNode = findNodeMaybeNull( _rootNode.getComponent() );
      // The root is unpublished on shutdown, so a missing entry means the shell has been shut
      // down.
      if( myNode == null ) {
        throw new IllegalStateException( "app shell has been shutdown, root node no longer available" );
      }
      return loadModule( myNode, inModule );
    }
    finally {
      _lock.unlock();
    }
  }

  /**
   * Loads this module below the specified parent component.  If the given component has not been loaded
   * by this shell, an exception will be thrown.
   *
   * @param inModule the module to load
   * @param inParentComponent the parent component to load onto
   * @return a handle for the loaded module
   */
  @Override
  public ModuleHandle loadSubModule(Module inModule, Object inParentComponent) {
    _lock.lock();
    try {
      LocalNode myNode = findNodeMaybeNull( inParentComponent );
      if( myNode == null ) {
        throw new IllegalStateException(
            "node for this component no longer exists, may have been shutdown: " + inParentComponent );
      }
      return loadModule( myNode, inModule );
    }
    finally {
      _lock.unlock();
    }
  }

  @Override
  public void shutdown() {
    // After this, loadModule throws IllegalStateException because the root node is no longer
    // published.
    _rootNode.shutdown();
  }

  List<Throwable> shutdown( LocalNode inNode ) {
    _lock.lock();
    try {
      // Every node in the subtree is unpublished before any stop or destroy runs, so lookups by
      // component, and loadSubModule onto these components, fail from this point on.
      forEachNodeRecursive( inNode, this::unpublishNode );
      List<Throwable> caught = new ArrayList<>( 4 );
      // Tasks are collected into a list before any runs, because dispose removes nodes from their
      // parent's child list and iterating the live tree meanwhile would fail. For a node A with
      // children B then C the order is: stop A, stop C, destroy C, dispose C, stop B, destroy B,
      // dispose B, destroy A, dispose A.
      for( Runnable r : createShutdownTasksRecursive( Collections.singletonList( inNode ) ) ) {
        try {
          r.run();
        } catch( Throwable t ) {
          caught.add( t );
        }
      }
      return caught;
    }
    finally {
      _lock.unlock();
    }
  }

  void log( List<Throwable> inThrowables ) {
    int n = inThrowables.size();
    if( n > 0 ) {
      for(int i = 0; i < n; ++i ) {
        Throwable t = inThrowables.get( i );
        String message = "excpetion " + i + " of " + n + " thrown during shutdown:";
        LOGGER.error( message, t );
      }
    }
  }

  void rethrow( List<Throwable> inThrowables ) {
    if( !inThrowables.isEmpty() ) {
      //only pass the first...
      Throwables.propagate( inThrowables.get( 0 ) );
    }
  }

  void forEachNodeRecursive( LocalNode inNode, Consumer<LocalNode> inConsumer ) {
    inConsumer.accept( inNode );
    for( LocalNode n : inNode.getChildren() ) {
      forEachNodeRecursive( n, inConsumer );
    }
  }

  final void publishNode( LocalNode inNode ) {
    //add the node for fast access
    if( LOGGER.isTraceEnabled() ) {
      LOGGER.trace( "publish() " + inNode );
    }
    // The map compares keys by identity, so two equal but distinct component objects can both be
    // published. The same instance cannot.
    if( _nodeMap.containsKey( inNode.getComponent() ) ) {
      throw new IllegalArgumentException( "component has already been loaded: " + inNode );
    }
    else if( inNode.getComponent() == null ) {
      throw new NullPointerException( "cannot publish node without component: " + inNode );
    }
    _nodeMap.put( inNode.getComponent(), inNode );
  }

  final void unpublishNode( LocalNode inNode ) {
    if( LOGGER.isTraceEnabled() ) {
      LOGGER.trace( "unpublish() " + inNode );
    }
    _nodeMap.remove( inNode.getComponent(), inNode );
  }

  LocalNode findNodeMaybeNull( Object inComponent ) {
    return _nodeMap.get( inComponent );
  }

  ModuleHandle loadModule( LocalNode inAttachPoint, Module inModule ) {
    checkModule( inModule );
    LocalNode moduleRoot = createNodeTree( inModule );
    if( LOGGER.isInfoEnabled() ) {
      LOGGER.info( "loadModule() " + moduleRoot + " to attach point " + inAttachPoint );
    }
    AppContext parentContext = inAttachPoint.getAppContext();
    try {
      inAttachPoint.addChild( moduleRoot );
      loadModuleComponentsRecursive( parentContext, moduleRoot );
    }
    catch( Throwable t ) {
      //handle errors during initialization, best effort to rollback all changes
      log( shutdown( moduleRoot ) ); //attempt shutdown of this module
      Throwables.propagate( t );
    }
    return moduleRoot;
  }

  void checkModule( Module inModule ) {
    String moduleName = inModule.getModuleName();
    Preconditions.checkNotNull( moduleName, "module name cannot be null" );

    List<ComponentSupplier> components = inModule.getComponents();
    if( components.isEmpty() ) {
      throw new IllegalArgumentException( "module must have at least one component: " + moduleName );
    }
    for( ComponentSupplier c : components ) {
      if( c.getName() == null ) {
        throw new NullPointerException( "component name cannot be null: " + c );
      }
    }
  }

  LocalNode createNodeTree( Module inModule ) {
    List<ComponentSupplier> components = inModule.getComponents();
    Map<String,LocalNode> nameMap = new LinkedHashMap<>( components.size() );

    //generate the nodes
    for( ComponentSupplier c : components ) {
      String name = c.getName();
      // Insertion order follows the module's component list, so children are added, loaded and
      // started in declaration order.
      if( nameMap.putIfAbsent( name, new LocalNode( c ) ) != null ) {
        throw new IllegalArgumentException( "component names must be unique: " + c );
      }
    }

    //create the module internal tree
    DirectedGraph<LocalNode> acyclicGraph = MultimapDirectedGraph.createAcyclic();
    for( LocalNode n : nameMap.values() ) {
      ComponentSupplier c = n.getSupplier();
      if( c.hasParent() ) {
        String parentName = c.getParentName();
        //the parent must be one of this module's components
        LocalNode parentNode = nameMap.get( parentName );
        if( parentNode == null ) {
          throw new IllegalArgumentException( "cannot locate parent for " + c + " parent=" + parentName );
        }
        //the hierarchy...and also check for cycles...
        acyclicGraph.addEdge( parentNode, n );
        parentNode.addChild( n );
      }
    }

    return findOrCreateRootNode( nameMap.values(), inModule );
  }

  LocalNode findOrCreateRootNode( Collection<LocalNode> inNodes, Module inModule ) {
    // Exactly one parentless node becomes the module root. Otherwise a synthetic node named after
    // the module is created. For components a, b (parent a) and c, both a and c are parentless, so
    // the synthetic node gets a and c as children.
    LocalNode rootNode = findOnlyNodeWithoutParent( inNodes );
    if( rootNode == null ) {
      rootNode = createDefaultModuleNode( inModule );
      setRoot( inNodes, rootNode );
    }
    if( LOGGER.isDebugEnabled() ) {
      LOGGER.debug( "selecting " + rootNode + " as the root for module: " + inModule );
    }
    return rootNode;
  }

  LocalNode createDefaultModuleNode( Module inModule ) {
    BasicComponentSupplier supplier = new BasicComponentSupplier();
    String name = inModule.getModuleName();
    supplier.setComponentName(name);
    supplier.setVisibility(ComponentSupplier.Visibility.SHARED);
    //it doesn't matter what's this is
    supplier.setComponentSupplier(Suppliers.ofInstance(new Object()));
    return new LocalNode( supplier );
  }

  void setRoot( Collection<LocalNode> inNodes, LocalNode inRootNode ) {
    //only attach the top level nodes, the others are already below them
    for( LocalNode n : inNodes ) {
      // Nodes that already have a parent stay under it and reach the new root through their
      // ancestors.
      if( n._parent == null ) {
        inRootNode.addChild( n );
      }
    }
  }

  LocalNode findOnlyNodeWithoutParent( Collection<LocalNode> inNodes ) {
    LocalNode myNode = null;
    for( LocalNode n : inNodes ) {
      if( n._parent == null ) {
        if( myNode != null ) {
          // A second parentless node means there is no single root, signalled by null.
          return null;
        }
        else {
          myNode = n;
        }
      }
    }
    return myNode;
  }

  void loadModuleComponentsRecursive( AppContext inParentContext, LocalNode inNode ) {
    createComponent( inNode, inParentContext );
    publishNode( inNode ); //happens before init, in case init uses exported
    // Init runs parent first and start runs after all children have loaded, so children are
    // started before their parent.
    inNode.invokeInit();
    //drill into the children, this forms the tree
    for( LocalNode n : inNode.getChildren() ) {
      // Each child's context is created with this node's context as its parent, mirroring the node
      // tree.
      loadModuleComponentsRecursive( inNode.getAppContext(), n );
    }
    inNode.invokeStart();
  }

  void createComponent( LocalNode inNode, AppContext inParentContext ) {
    ComponentSupplier supplier = inNode.getSupplier();
    // The context is set before the component is created.
    AppContext context = _componentManager.createAppContext( supplier, inParentContext );
    inNode.setAppContext( context );

    Object myComponent = _componentManager.createComponent( supplier );
    inNode.setComponent( myComponent );
  }

  List<Runnable> createShutdownTasksRecursive( List<LocalNode> inStartNodes ) {
    List<Runnable> list = new LinkedList<>();
    for( LocalNode n : Lists.reverse( inStartNodes ) ) {
      list.add( n::invokeStop );
      list.addAll( createShutdownTasksRecursive( n.getChildren() ) );
      list.add( n::invokeDestroy );
      list.add( n::dispose );
    }
    return list;
  }

  enum State {
    CREATED, INIT, START, STOP, DESTROY
  }

  class LocalNode implements AppNode, ModuleHandle {
    final AtomicReference<State> _state = new AtomicReference<>( State.CREATED );
    LocalNode                    _parent;
    final List<LocalNode>        _children = new LinkedList<>();
    final ComponentSupplier      _supplier;
    Object                       _component;
    AppContext                   _appContext;

    LocalNode( ComponentSupplier inSupplier ) {
      _supplier = inSupplier;
    }

    /**
     * Adds the child node.
     *
     * @param inChildNode the node to attach below this node
     */
    void addChild( LocalNode inChildNode ) {
      inChildNode.setParent( this );
      _children.add( inChildNode );
    }

    void setParent( LocalNode inParent ) {
      // Parent, context and component may each be set only once and never to null.
      Preconditions.checkState( _parent == null, "parent has already been set" );
      _parent = Preconditions.checkNotNull( inParent );
    }

    void setAppContext( AppContext inAppContext ) {
      Preconditions.checkState( _appContext == null, "app context has already been set" );
      _appContext = Preconditions.checkNotNull( inAppContext );
    }

    void setComponent( Object inComponent ) {
      Preconditions.checkState( _component == null, "component has already been set" );
      _component = Preconditions.checkNotNull( inComponent );
    }

    @Override
    public Object getComponent() {
      return _component;
    }
    @Override
    public ComponentSupplier getSupplier() {
      return _supplier;
    }
    @Override
    public AppContext getAppContext() {
      return _appContext;
    }
    List<LocalNode> getChildren() {
      return _children;
    }
    @Override
    public LocalNode getParent() {
      return _parent;
    }
    State getState() {
      return _state.get();
    }

    @Override
    public void shutdown() {
      // All failures are logged, but only the first is rethrown.
      List<Throwable> caught = BasicAppShell.this.shutdown( this );
      BasicAppShell.this.log( caught );
      BasicAppShell.this.rethrow( caught );
    }

    void invokeInit() {
      //must have been created
      if( _state.compareAndSet( State.CREATED, State.INIT ) ) {
        _componentManager.init( this );
      }
    }
    void invokeStart() {
      //can only change to started from initialized
      if( _state.compareAndSet( State.INIT, State.START ) ) {
        _componentManager.start( this );
      }
    }
    void invokeStop() {
      //can only change to stopped from started
      if( _state.compareAndSet( State.START, State.STOP ) ) {
        if( _rootNode != this ) {
          _componentManager.stop( this );
        }
      }
    }
    void invokeDestroy() {
      //can change to destroyed from anything (typically started), irrespective of errors
      State previousState = _state.getAndSet( State.DESTROY );
      // A node still CREATED was never initialised, so it has nothing to destroy, and a prior
      // DESTROY means destroy already ran. Either way the component manager is not called.
      if( previousState != State.CREATED && previousState != State.DESTROY ) {
        //only run this once
        if( _rootNode != this ) {
          _componentManager.destroy( this );
        }
      }

    }
    void dispose() {
      _component = null;
      detachFromParent();
    }
    void detachFromParent() {
      if( _parent != null ) {
        _parent._children.remove( this ); //it should be there
        _parent = null; //and now no parent
      }
    }

    @Override
    public <T> Optional<T> findResourceOptional( TypedKey<T> inKey ) {
      return getAppContext().findResourceOptional( inKey );
    }
    @Override
    public boolean containsKey(TypedKey<?> inKey) {
      return getAppContext().containsKey( inKey );
    }

    @Override
    public String toString() {
      return "LocalNode{" +
          "_component=" + _component +
          ", _supplier=" + _supplier +
          ", _state=" + _state +
          '}';
    }
  }
}
