package com.talbero.optimization.portal.solver.ilog;

import com.google.common.base.Throwables;
import com.google.common.collect.Lists;
import com.talbero.external.optimization.AbstractSolveStrategy;
import com.talbero.framework.util.BizFailure;
import com.talbero.framework.util.BizViolation;
import com.talbero.framework.util.CarinaUtils;
import com.talbero.framework.util.LogUtils;
import com.talbero.framework.util.io.ResourceUtils;
import com.talbero.framework.util.message.MessageCollector;
import com.talbero.optimization.portal.api.IConfigurationProvider;
import com.talbero.optimization.portal.api.IDataProvider;
import com.talbero.optimization.portal.api.ilog.IIlogBasedStrategy;
import com.talbero.optimization.portal.api.ilog.IIlogElementParser;
import com.talbero.optimization.portal.api.ilog.IIlogProblemConfigurationProvider;
import com.talbero.optimization.portal.api.ilog.IIlogSnapshot;
import com.talbero.optimization.portal.api.ilog.IIlogSnapshotDataProvider;
import com.talbero.optimization.portal.api.ilog.IIlogSolutionCalculator;
import com.talbero.optimization.portal.api.ilog.IIlogSolverSetting;
import com.talbero.optimization.portal.api.ilog.ISnapshotBasedStrategy;
import com.talbero.optimization.portal.api.ilog.IlogUtil;
import com.talbero.optimization.util.MemoryAwareInputStream;

import ilog.concert.IloModeler;
import ilog.opl.IloOplDataSource;
import ilog.opl.IloOplElement;
import ilog.opl.IloOplErrorHandler;
import ilog.opl.IloOplFactory;
import ilog.opl.IloOplModel;
import ilog.opl.IloOplModelDefinition;
import ilog.opl.IloOplModelSource;
import ilog.opl.IloOplSettings;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.springframework.core.io.Resource;

/**
 * ilog abstract solving strategy class. Common ilog strategy methods are here, some are left abstract for subclasses to
 * implement differently
 */
public abstract class AbstractIlogSnapshotSolveStrategy extends AbstractSolveStrategy implements ISnapshotBasedStrategy, IIlogBasedStrategy {

    // --------------------------------------------------------------------------------
    // Fields
    // --------------------------------------------------------------------------------
    protected IloOplFactory    _solveFactory;

    private IloOplDataSource   _dataSource;
    private IIlogSnapshot      _snapshot;
    private IloOplModel        _model;
    private static final Logger LOGGER = Logger.getLogger(AbstractIlogSnapshotSolveStrategy.class);

    // --------------------------------------------------------------------------------
    // Constructor
    // --------------------------------------------------------------------------------

    protected AbstractIlogSnapshotSolveStrategy() throws Exception {
        // The ILOG library is initialised here, before this instance creates any factory or model
        // object.
        IlogUtil.initIlogLibrary();
    }

    @Override
    public void constructIlogProblemInstance() throws BizViolation {

        // The cast requires an ILOG configuration provider; any other provider fails here with a
        // ClassCastException, before anything is registered for destruction.
        IIlogProblemConfigurationProvider configProvider = (IIlogProblemConfigurationProvider)getProblemSolver().getConfigurationProvider();
        MessageCollector messageCollector = getProblemSolver().getMessageCollector();
        // Errors already collected stop the build before any ILOG object exists, so there is
        // nothing to end yet.
        if (messageCollector.hasError()) {
            throw CarinaUtils.convertToBizViolation(messageCollector);
        }

        // The factory is the first object registered for destruction in a normal run, so it is the
        // last one ended.
        IloOplFactory solveFactory = getSolveFactory();
        InputStream modelAsStream = null;
        try {

            // feed the model resource to ILOG through a memory aware stream, so that ILOG
            // does not need to resolve the resource location itself.
            modelAsStream = getResourceStream(configProvider.getConfigValue(IlogConfig.MODEL_LOCATOR));
            // Every ILOG object goes through destroyLater so that a failure, or a later cleanup,
            // ends it. They are ended in reverse order, so dependent objects such as the model
            // definition are ended before the settings and source they were built from.
            IloOplModelSource modelSource = destroyLater(solveFactory.createOplModelSourceFromStream(modelAsStream, configProvider.getConfigValue(IlogConfig.MODEL_NAME)));
            IloOplErrorHandler errorHandler = destroyLater(solveFactory.createOplErrorHandler());
            IloOplSettings settings = destroyLater(solveFactory.createOplSettings(errorHandler));
            IloOplModelDefinition modelDefinition = destroyLater(solveFactory.createOplModelDefinition(modelSource, settings));
            settings.setWithLocations(true);
            settings.setWithNames(true);
            settings.setForceElementUsage(false);

            Collection<IIlogSolverSetting> solverParams = configProvider.getIlogSolverSettings();
            // Solver settings are applied before the model is created and generated.
            applyIlogSolverSettings(solverParams);

            setModel(createModel(modelDefinition));
            // The data source is built lazily from the snapshot and is registered for destruction
            // on its first call.
            IloOplDataSource dataSource = getDataSource();


            IloOplModel model = getModel();
            model.addDataSource(dataSource);
            // The model is written to the log before generation, and only when model logging is
            // enabled.
            this.writeOplToLog();
            model.generate();

        } catch (Exception exc) {
            // Any failure ends all registered components and then rethrows the exception wrapped
            // as a BizFailure.
            log(Level.ERROR, "Issue running strategy [" + exc + "]");
            destroyIlogComponents();
            throw BizFailure.wrap(exc);
        } finally {
            // The model stream is closed on both success and failure. A close failure is rethrown
            // unchecked, and it replaces any exception already leaving the try block.
            if (modelAsStream != null) {
                try {
                    // try close nicely.
                    modelAsStream.close();
                } catch (IOException e) {
                    Throwables.propagate(e);
                }
            }
        }
    }

    /**
     * Gathers solutions from the ILOG solve process and passes the retrieved data to ILOG solution calculators for
     * storage.
     *
     * @throws com.talbero.framework.util.BizViolation
     */
    @Override
    public void processIlogProblemSolution() throws BizViolation {
        try {
            // Data is fetched for every calculator in the snapshot. The first failure stops the
            // loop, ends the components and throws a BizFailure that carries only the exception
            // text.
            for (IIlogSolutionCalculator calculator : getSnapshot().getSolutionCalculators()) {
                fetchCalculatorData(calculator);
            }
        } catch (Exception exc) {
            log(Level.ERROR, "Issue running strategy [" + exc + "]");
            destroyIlogComponents();
            throw BizFailure.create("Issue running strategy [" + exc + "]");
        }
    }

    /**
     * Scans the Ilog model and retrieves data for the given solution calculator
     *
     * @param inCalculator Ilog solution calculator we wish gather data for
     * @throws IllegalStateException
     */
    public void fetchCalculatorData(IIlogSolutionCalculator inCalculator) throws IllegalStateException {

        // The model must already be built. An element missing under the calculator's name and a
        // null parser both end in an IllegalStateException.
        if (getModel().hasElement(inCalculator.getCalculatorName())) {
            IloOplElement element = getModel().getElement(inCalculator.getCalculatorName());
            // The parser is made from the calculator's solution data type together with the solver
            // returned by the subclass.
            IIlogElementParser parser = inCalculator.getSolutionDataType().createElementParser(element, getSolver());
            if (parser != null) {
                inCalculator.acceptElementParser(parser);
            } else {
                String elementParserError = "Issue fetching data for calculator with name " + inCalculator.getCalculatorName();
                log(Level.ERROR, elementParserError);
                throw new IllegalStateException(elementParserError);
            }
        } else {
            String error = "The Ilog Model doesn't contain the element " + inCalculator.getCalculatorName();
            log(Level.ERROR, error);
            throw new IllegalStateException(error);
        }
    }

    // --------------------------------------------------------------------------------
    // Getters
    // --------------------------------------------------------------------------------

    /**
     * Gets the ILOG snapshot from Data Provider
     *
     * @return IIlogSnapshot
     */
    @Override
    public IIlogSnapshot getSnapshot() {
        // The snapshot is cached once it is obtained. If the provider is not a snapshot provider,
        // null is returned and the lookup runs again on the next call.
        if (_snapshot == null) {
            IDataProvider dataProvider = getProblemSolver().getDataProvider();
            if (dataProvider instanceof IIlogSnapshotDataProvider) {
                _snapshot = ((IIlogSnapshotDataProvider) dataProvider).getProblemSnapshot();
            }
        }

        return _snapshot;
    }

    /**
     * Gets the ILOG Solver Settings
     *
     * @return the solver settings; {@code null} if the configuration provider is not an ILOG one
     * @throws BizViolation
     */
    @Nullable
    private Collection<IIlogSolverSetting> getIlogSolverSettings() throws BizViolation {
        IConfigurationProvider configProvider = getProblemSolver().getConfigurationProvider();
        if (configProvider instanceof IIlogProblemConfigurationProvider) {
            return ((IIlogProblemConfigurationProvider) configProvider).getIlogSolverSettings();
        }
        return null;
    }

    /**
     * Use this to implement the ILOG solver settings
     *
     * @param inSolverSettings
     */
    protected abstract void applyIlogSolverSettings(Collection<IIlogSolverSetting> inSolverSettings);

    /**
     * Use this method to return the ILOG solver type
     */
    protected abstract IloModeler getSolver();

    /**
     * Creates the ILOG model to be used during the solve process
     * @param inModelDefinition
     */
    protected abstract IloOplModel createModel(IloOplModelDefinition inModelDefinition);

    /**
     * Tries to release the ILOG java resource
     */
    protected void destroyIlogComponents() {
        LogUtils.forceLogAtInfo(LOGGER, "destroying " + _toBeDestroyed.size() + " ILOG components");

        try {
            // end the components in reverse order of registration
            for (Object o : Lists.reverse(_toBeDestroyed)) {
                LOGGER.debug("destroying instance of: " + o.getClass());
                // end() is looked up reflectively because the registered objects share no common
                // type here. An object without a public no-argument end() stops the loop, and the
                // exception is rethrown.
                o.getClass().getMethod("end").invoke(o);
            }
        } catch (Exception e) {
            Throwables.propagate(e);
        } finally {
            // The list is emptied even when an end() call fails, so components left after the
            // failure are not ended by a later call.
            _toBeDestroyed.clear();
        }
    }

    /**
     * Registers the given ILOG component so that its end() method is called when the components are destroyed
     * @param inDestroy
     * @param <T>
     * @return the given component
     */
    protected <T> T destroyLater(T inDestroy) {
        // There is no duplicate check; an object registered twice has end() called twice.
        _toBeDestroyed.add(inDestroy);
        return inDestroy;
    }

    private final List<Object> _toBeDestroyed = new ArrayList<Object>();

    /*
     * Gets the data source built from the ILOG snapshot
     */
    private IloOplDataSource getDataSource() {
        if (_dataSource == null) {
            IloOplFactory solveFactory = getSolveFactory();
            IIlogSnapshot snapshot = getSnapshot();
            _dataSource = destroyLater(new BasicIlogDataSource(solveFactory, snapshot));
        }

        return _dataSource;
    }

    /**
     * Gets the ILOG factory, creating it on first use
     * @return ILOG factory
     */
    protected IloOplFactory getSolveFactory(){
        if (_solveFactory == null){
            _solveFactory = destroyLater(new IloOplFactory());
        }

        return _solveFactory;
    }

    // --------------------------------------------------------------------------------
    // Getters/setters
    // --------------------------------------------------------------------------------

    private void setModel(@NotNull IloOplModel inModel) {
        _model = inModel;
    }

    /**
     * Gets the ILOG Model
     * @return ILOG model
     */
    @Nullable
    protected IloOplModel getModel() {
        return _model;
    }

    /**
     * <p>Given a resource path, return an input stream for the resource, loaded through
     * the resource framework.</p>
     *
     * <p>The memory aware input stream wraps the resource stream in such a manner that
     * ILOG will have no need to resolve the path to the resource directly itself.</p>
     *
     * @param inFilePath path of the resource
     * @return input stream
     * @throws FileNotFoundException if the resource cannot be found
     */
    @Nullable
    private InputStream getResourceStream(String inFilePath) throws FileNotFoundException{
        Resource resource = ResourceUtils.loadResource(inFilePath);

        if (resource == null) {
            throw new FileNotFoundException("Resource not found at " + inFilePath);
        }

        try {
            // The bytes are handed to ILOG as a stream so that ILOG never resolves the resource
            // path itself. An IOException is logged and rethrown unchecked.
            return new MemoryAwareInputStream(resource.getInputStream());
        } catch (IOException exc) {
            log(Level.ERROR, "Issue streaming resource  [" + exc + "]");
            throw Throwables.propagate(exc);
        }
    }

    /**
     * Write OPL Data file to temporary directory
     */
    public void writeOplDataFile() {
        // Writes to the JVM temporary directory.
        writeOplDataFile(System.getProperty("java.io.tmpdir"));
    }

    /**
     * Write OPL data file to the specified directory.
     *
     * @param inTargetDirectory the directory into which the .dat file should be saved
     */
    protected void writeOplDataFile(String inTargetDirectory) {

        try {
            IIlogProblemConfigurationProvider configurationProvider = (IIlogProblemConfigurationProvider)getProblemSolver().getConfigurationProvider();
            // The file is written only when model logging is enabled. A BizViolation raised while
            // reading the provider is logged and not thrown.
            if (configurationProvider.isModelLoggingEnabled()) {
                IlogUtil.writeOplDataFile(_model, inTargetDirectory);
            }
        } catch (BizViolation inBizViolation) {
            LOGGER.error(inBizViolation);
        }
    }

    /**
     * Use this to write content of the OPL model file to the class logger
     */
    protected void writeOplToLog() {
        this.writeOplToLog(LOGGER);
    }

    /**
     * Use this to write content of the OPL model file to the specified logger
     * @param inLogger java log
     */
    protected void writeOplToLog(@NotNull Logger inLogger) {
        try {
            IIlogProblemConfigurationProvider provider = (IIlogProblemConfigurationProvider)getProblemSolver().getConfigurationProvider();
            // Logging happens only when model logging is enabled. A BizViolation here goes to the
            // class logger, not to inLogger.
            if (provider.isModelLoggingEnabled()) {
                IlogUtil.writeOplToLog(_model, inLogger);
            }
        } catch (BizViolation inBizViolation) {
            LOGGER.error(inBizViolation);
        }
    }
}
