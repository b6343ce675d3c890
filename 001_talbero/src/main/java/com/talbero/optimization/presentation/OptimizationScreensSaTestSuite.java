/*
 * Drives the optimization screens' submit, delete, refresh, export and list-of-values code through
 * a test request context, and checks the results in the store. Each test saves its fixtures
 * through store, which records them in _stored, and tearDown deletes them in reverse order.
 * Entities that a command deletes itself are saved directly so teardown does not touch them. Form
 * tests go through open, which adds the widgets, loads the entity and fills the widgets from the
 * fetched values.
 */
package com.talbero.optimization.presentation;

import com.talbero.extension.ExtensionTestUtils;
import com.talbero.extension.business.Extension;
import com.talbero.framework.ExtensionField;
import com.talbero.framework.business.atoms.ExtensionLanguageEnum;
import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.metafields.MetafieldIdFactory;
import com.talbero.framework.metafields.MetafieldIdList;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.portal.BizResponse;
import com.talbero.framework.portal.FieldChanges;
import com.talbero.framework.portal.context.PortalApplicationContext;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.presentation.TestRequestContext;
import com.talbero.framework.presentation.lovs.LovValue;
import com.talbero.framework.presentation.lovs.key.LovKey;
import com.talbero.framework.presentation.ui.FormController;
import com.talbero.framework.presentation.ui.command.DefaultSubmitCommand;
import com.talbero.framework.presentation.util.filetransfer.FileTransferUtil;
import com.talbero.framework.quartz.QuartzHelper;
import com.talbero.framework.query.business.SavedPredicate;
import com.talbero.framework.ulc.server.application.view.form.widget.PredicateFormWidget;
import com.talbero.framework.util.ValueHolder;
import com.talbero.framework.util.ValueObject;
import com.talbero.framework.util.message.MessageCollector;
import com.talbero.framework.util.scope.ScopeCoordinates;
import com.talbero.framework.util.scope.ScopeModel;
import com.talbero.optimization.OptimizationField;
import com.talbero.optimization.business.model.JobConfiguration;
import com.talbero.optimization.business.model.OptimizationResults;
import com.talbero.optimization.business.model.ProblemSolution;
import com.talbero.optimization.business.model.ProblemType;
import com.talbero.optimization.portal.IOptimizationBizFacade;
import com.talbero.optimization.presentation.command.ExportResultsToFileCommand;
import com.talbero.optimization.presentation.command.RefreshProblemSolutionJobCommand;
import com.talbero.optimization.presentation.command.ShowProblemSolutionDeleteCommand;
import com.talbero.optimization.presentation.command.ShowProblemTypeExtensionDeleteCommand;
import com.talbero.optimization.presentation.util.OptimizationUserActions;
import com.talbero.optimization.presentation.view.ProblemSolutionDoSubmitCommand;
import com.talbero.optimization.presentation.view.ProblemSolutionFormController;
import com.talbero.optimization.presentation.view.ProblemTypeAwareExtensionFormController;
import com.talbero.optimization.presentation.view.ProblemTypeAwareExtensionSubmitCommand;
import com.talbero.optimization.presentation.view.ShowOptimizationResultController;
import com.talbero.optimization.web.OptimizationGuiMetafield;

import java.io.File;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;
import org.zkoss.zul.Html;

/**
 * The screens' commands and lists of values, run through the host stand-in's request context on
 * data in the in-memory store.
 */
public class OptimizationScreensSaTestSuite {

    /**
     * A single store instance used both to save fixtures and to delete them afterwards.
     */
    private final HibernateApi _store = HibernateApi.getInstance();
    /**
     * Everything a test created, in creation order, kept so teardown can remove it.
     */
    private final List<Object> _stored = new ArrayList<>();
    private TestRequestContext _requestContext;

    @Before
    public void setUp() {
        // A fresh request context per test. Its user context is used to create the extensions.
        _requestContext = new TestRequestContext();
    }

    @After
    public void tearDown() {
        // Reversed so that later entities, which may refer to earlier ones (a solution to its
        // problem type), are deleted first.
        Collections.reverse(_stored);
        // Null entries are skipped. store records whatever it is given, including a lookup result
        // that may be null.
        _stored.stream().filter(Objects::nonNull).forEach(e -> _store.delete(e, true));
        // Clears the client directory the export test sets, so no later test writes there.
        System.clearProperty(FileTransferUtil.CLIENT_DIR_PROPERTY);
    }

    @Test
    public void testSubmitCreatesThenUpdatesTheProblemSolution() {
        ProblemType type = storeProblemType("SCREENS_SUBMIT", false);
        JobConfiguration jobs = new JobConfiguration();
        jobs.setJobconfigId("SCREENS_SUBMIT");
        store(jobs);
        // Wrapped in store so the extension is saved again and deleted at teardown.
        Extension strategy = store(ExtensionTestUtils.createOrUpdateExtensionAtGivenScopeAndReturnExtension(_requestContext.getUserContext(),
            "OPT_SOLVE_STRATEGY", ExtensionLanguageEnum.GROOVY, "ScreensSubmitStrategy", "", ScopeCoordinates.GLOBAL_SCOPE));
        FieldChanges fields = new FieldChanges();
        fields.setFieldChange(OptimizationField.SOLUTION_ID, "SCREENS_SUBMIT");
        // the form's lists of values give the chosen records' keys
        fields.setFieldChange(OptimizationField.SOLUTION_PROBLEM_TYPE, type.getGkey());
        // Like the problem type, the job configuration and strategy are given as record keys.
        fields.setFieldChange(OptimizationField.SOLUTION_JOB_CONFIGURATION, jobs.getPrimaryKey());
        fields.setFieldChange(OptimizationField.SOLUTION_SOLVE_STRATEGY, strategy.getExtGkey());
        fields.setFieldChange(OptimizationField.SOLUTION_SCOPE_LEVEL, ScopeCoordinates.GLOBAL_LEVEL);
        ProblemSolutionDoSubmitCommand submit = new ProblemSolutionDoSubmitCommand();

        // A null key makes the submit create a record. Its return value is the new key, used to
        // load the solution.
        BizResponse created = submit.execute(null, "ProblemSolution", null, fields);
        ProblemSolution solution = ProblemSolution.hydrate((Serializable) created.getReturnValue());
        // Registered by hand because the command, not store, created it.
        _stored.add(solution);
        Assert.assertEquals("SCREENS_SUBMIT", solution.getSolutionId());
        // The keys submitted above must resolve to the very entities stored earlier.
        Assert.assertEquals(List.of(type, jobs, strategy),
            List.of(solution.getSolutionProblemType(), solution.getSolutionJobConfiguration(), solution.getSolutionSolveStrategy()));

        FieldChanges activate = new FieldChanges();
        activate.setFieldChange(OptimizationField.SOLUTION_IS_ACTIVE, Boolean.TRUE);
        // The same command with the solution's key and only the active flag changes the existing
        // record instead of creating another.
        BizResponse updated = submit.execute(null, "ProblemSolution", solution.getGkey(), activate);
        Assert.assertFalse(updated.getMessageCollector().toString(), updated.getMessageCollector().hasError());
        // Reloaded by key so the check reads the stored value.
        Assert.assertEquals(Boolean.TRUE, ProblemSolution.hydrate(solution.getGkey()).getSolutionIsActive());
    }

    @Test
    public void testStoredSolutionOpensInItsFormAndADescriptionEditKeepsItsFilter() throws Exception {
        ProblemType type = storeProblemType("SCREENS_OPEN", false);
        ProblemSolution solution = new ProblemSolution("SCREENS_OPEN", "to open", type, null, null, null, null);
        solution.setSolutionScopeLevel(ScopeCoordinates.GLOBAL_LEVEL);
        // Gives the solution a filter predicate on problem types. The SavedPredicate is kept below
        // to test that it survives the edit.
        solution.updateFilterPredicate(new ValueObject("ProblemType"));
        SavedPredicate filter = store(solution).getSolutionPredicate();
        MetafieldId description = MetafieldIdFactory.valueOf("solutionDescription");
        // Widgets for the description, the problem type and the predicate value object.
        FormController form = open(new ProblemSolutionFormController(), "ProblemSolution", solution.getGkey(), description,
            OptimizationField.SOLUTION_PROBLEM_TYPE, OptimizationGuiMetafield.SOLUTION_PREDICATE_VAO);
        // The problem type widget holds the record key, not the id text.
        Assert.assertEquals(List.of("to open", type.getGkey()),
            List.of(form.getFormWidget(description).getValue(), form.getFormWidget(OptimizationField.SOLUTION_PROBLEM_TYPE).getValue()));

        form.getFormWidget(description).setValue("opened");
        // The form's field changes after the description edit are submitted against the existing
        // key.
        BizResponse saved = new ProblemSolutionDoSubmitCommand().execute(null, "ProblemSolution", solution.getGkey(), form.getFieldChanges(true));

        Assert.assertFalse(saved.getMessageCollector().toString(), saved.getMessageCollector().hasError());
        Assert.assertEquals("opened", solution.getSolutionDescription());
        // assertSame: the edit must keep the same SavedPredicate object rather than replacing it.
        Assert.assertSame(filter, solution.getSolutionPredicate());
    }

    @Test
    public void testDefaultSubmitCreatesTheFirstJobConfiguration() {
        FieldChanges fields = new FieldChanges();
        fields.setFieldChange(OptimizationField.JOBCONFIG_ID, "SCREENS_FIRST");

        // The generic submit with a null key creates the first job configuration with just its id.
        BizResponse created = new DefaultSubmitCommand().execute(null, "JobConfiguration", null, fields);

        Assert.assertFalse(created.getMessageCollector().toString(), created.getMessageCollector().hasError());
        // Found by id and passed through store so teardown deletes it.
        Assert.assertEquals("SCREENS_FIRST", store(JobConfiguration.findJobConfigurationWithId("SCREENS_FIRST")).getJobconfigId());
    }

    @Test
    public void testRefreshSchedulesTheSelectedSolutionsJob() throws Exception {
        JobConfiguration jobs = new JobConfiguration();
        jobs.setJobconfigId("SCREENS_REFRESH");
        jobs.setJobconfigRepeatCount(1L);
        jobs.setJobconfigRepeatInterval(3600L);
        jobs.setJobconfigTimeout(-1L);
        store(jobs);
        ProblemSolution solution = new ProblemSolution("SCREENS_REFRESH", "to refresh", storeProblemType("SCREENS_REFRESH", false), null, null, null, null);
        solution.setSolutionScopeLevel(ScopeCoordinates.GLOBAL_LEVEL);
        solution.setSolutionIsActive(true);
        solution.setSolutionJobConfiguration(jobs);
        store(solution);
        // The yard is made active so the refresh has a scope to schedule the job for. It is
        // removed in finally.
        ScopeCoordinates yard = new ScopeCoordinates(7L, 7L, 7L, 7L);
        ScopeModel.addActiveYard(yard);
        // The expected job name is built from the solution key, the job configuration id and the
        // yard coordinates.
        String job = solution.getGkey() + "_SCREENS_REFRESH_7/7/7/7_NONE_NONE";
        try {
            RefreshProblemSolutionJobCommand refresh = new RefreshProblemSolutionJobCommand();
            // The user action picks refreshing the selected solutions' jobs, and the source names
            // the solution.
            refresh.setAttribute("userActionId", OptimizationUserActions.SOLUTION_REFRESH_SELECTED_JOBS.getName());
            refresh.setSource(solution.getGkey());
            refresh.execute(null);

            // Looked up in the "DEFAULT" group.
            Assert.assertTrue(QuartzHelper.isJobScheduled(job, "DEFAULT"));
        } finally {
            ScopeModel.removeActiveYard(yard);
            // The job is deleted even when the assertion fails, so no scheduled job outlives the
            // test.
            QuartzHelper.deletedJob(job, "DEFAULT");
        }
    }

    @Test
    public void testDeleteRemovesTheProblemSolution() {
        ProblemSolution solution = new ProblemSolution("SCREENS_DELETE", "to delete", storeProblemType("SCREENS_DELETE", false), null, null, null, null);
        solution.setSolutionScopeLevel(ScopeCoordinates.GLOBAL_LEVEL);
        // Saved directly and not recorded, because the command under test deletes it.
        _store.save(solution);

        new ShowProblemSolutionDeleteCommand("FORM_PROBLEM_SOLUTION").execute("ProblemSolution", new Serializable[]{solution.getGkey()});

        // Reloading a deleted record gives null.
        Assert.assertNull(ProblemSolution.hydrate(solution.getGkey()));
    }

    @Test
    public void testExtensionWithProblemTypesIsSubmittedThenDeleted() throws Exception {
        ProblemType type = storeProblemType("SCREENS_EXTENSION", false);
        FieldChanges fields = new FieldChanges();
        fields.setFieldChange(ExtensionField.EXT_NAME, "ScreensProvider");
        fields.setFieldChange(ExtensionField.EXT_TYPE, "OPT_DATA_PROVIDER");
        // The problem types are given as an array of record keys.
        fields.setFieldChange(OptimizationGuiMetafield.EXT_PROBLEM_TYPES, new Serializable[]{type.getGkey()});

        // Not recorded for teardown, because the delete command at the end removes it.
        Long extension = (Long) new ProblemTypeAwareExtensionSubmitCommand().execute(null, "Extension", null, fields).getReturnValue();
        IOptimizationBizFacade facade = (IOptimizationBizFacade) PortalApplicationContext.getBean("optimizationBizFacade");
        // The link to the problem type is read back through the facade, independent of the form.
        List<ValueHolder> linked = facade.getProblemTypesForExtension(_requestContext.getUserContext(), new MessageCollector(), extension,
            new MetafieldIdList(new MetafieldId[]{OptimizationField.PROBTYPE_GKEY}));
        Assert.assertEquals(type.getGkey(), linked.get(0).getEntityPrimaryKey());
        FormController form = open(new ProblemTypeAwareExtensionFormController(), "Extension", extension, ExtensionField.EXT_NAME, ExtensionField.EXT_TYPE,
            OptimizationGuiMetafield.EXT_PROBLEM_TYPES);
        Assert.assertEquals("ScreensProvider", form.getFormWidget(ExtensionField.EXT_NAME).getValue());
        // The problem types widget holds the same array of keys that was submitted.
        Assert.assertArrayEquals(new Serializable[]{type.getGkey()}, (Serializable[]) form.getFormWidget(OptimizationGuiMetafield.EXT_PROBLEM_TYPES).getValue());

        new ShowProblemTypeExtensionDeleteCommand("FORM_EXTENSION").execute("Extension", new Serializable[]{extension});
        Assert.assertNull(_store.get(Extension.class, extension));
        // Deleting the extension also leaves no problem type linked to its key.
        Assert.assertTrue(facade.getProblemTypesForExtension(_requestContext.getUserContext(), new MessageCollector(), extension,
            new MetafieldIdList(new MetafieldId[]{OptimizationField.PROBTYPE_GKEY})).isEmpty());
    }

    @Test
    public void testExportWritesTheResultsToAnHtmlFile() throws Exception {
        OptimizationResults results = OptimizationResults.create(ScopeCoordinates.GLOBAL_LEVEL, null, null, null, null, null, null, "SCREENS", 0L,
            "<table><tr><td>crane 7 first</td></tr></table>", null, null);
        _stored.add(results);
        File clientDir = Files.createTempDirectory("client").toFile();
        // The export writes into the directory named by this property, so the file is found there.
        System.setProperty(FileTransferUtil.CLIENT_DIR_PROPERTY, clientDir.getPath());
        ExportResultsToFileCommand export = new ExportResultsToFileCommand();
        export.setSource(results.getResultsGkey());

        Assert.assertEquals(Boolean.TRUE, export.execute(new HashMap<>()));
        // The file is named after the results key with an .html suffix.
        File file = new File(clientDir, "OptimizationResults-" + results.getResultsGkey() + ".html");
        Assert.assertTrue(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).contains("<td>crane 7 first</td>"));

        ShowOptimizationResultController controller = new ShowOptimizationResultController();
        controller.setEntity("OptimizationResults", results.getResultsGkey());
        Assert.assertTrue(controller.initForm());
        ShowOptimizationResultLayoutStrategy layout = new ShowOptimizationResultLayoutStrategy();
        layout.setFormController(controller);
        // The first child of the first child of the layout's component holds the decisions.
        Html shown = (Html) layout.createComponent().getFirstChild().getFirstChild();
        // The screen shows the stored decisions unchanged.
        Assert.assertEquals(results.getResultsSolutionDecisions(), shown.getContent());
    }

    @Test
    public void testProblemTypeTableHoldsOnlyWhatTheLicenceAllows() {
        ProblemType own = storeProblemType("SCREENS_OWN", false);
        // The second argument marks the type as system provided, which the table is expected to
        // leave out.
        ProblemType system = storeProblemType("SCREENS_SYSTEM", true);
        ProblemTypeSharedUiTableManager table = new ProblemTypeSharedUiTableManager();
        table.setEntityName("ProblemType");

        // Runs the table manager's own query, so the check covers its filtering.
        List shown = _store.findEntitiesByDomainQuery((DomainQuery) table.createQuery());

        Assert.assertTrue(shown.contains(own));
        Assert.assertFalse(shown.contains(system));
    }

    @Test
    public void testListsOfValuesHoldTheStoredItems() {
        storeProblemType("SCREENS_LOV", false);
        JobConfiguration jobs = new JobConfiguration();
        jobs.setJobconfigId("SCREENS_JOBS");
        store(jobs);
        Extension strategy = ExtensionTestUtils.createOrUpdateExtensionAtGivenScopeAndReturnExtension(_requestContext.getUserContext(),
            "OPT_SOLVE_STRATEGY", ExtensionLanguageEnum.GROOVY, "ScreensStrategy", "", ScopeCoordinates.GLOBAL_SCOPE);
        _stored.add(strategy);

        Assert.assertTrue(labels(OptimizationLovFactory.PROBLEM_TYPES).contains("SCREENS_LOV"));
        Assert.assertTrue(labels(OptimizationLovFactory.JOB_CONFIGURATIONS).contains("SCREENS_JOBS"));
        Assert.assertTrue(labels(OptimizationLovFactory.SOLVE_STRATEGY_EXTENSIONS).contains("ScreensStrategy"));
        // A list's values are record keys while its labels are names.
        Assert.assertTrue(values(OptimizationLovFactory.SOLVE_STRATEGY_EXTENSIONS).contains(strategy.getExtGkey()));
        // The data provider list must not show a solve strategy extension.
        Assert.assertFalse(labels(OptimizationLovFactory.DATA_PROVIDER_EXTENSIONS).contains("ScreensStrategy"));
        Assert.assertTrue(labels(OptimizationLovFactory.ALL_ENTITIES).containsAll(List.of("ProblemType", "JobConfiguration", "Extension")));
        // The scope list's values are the texts "1" through "5", in that order.
        Assert.assertEquals(List.of("1", "2", "3", "4", "5"), values(OptimizationLovFactory.OPTIMIZATION_CRUD_SCOPES));
    }

    /**
     * Opens the form on the stored entity as the host's UI does, with a widget for each field.
     */
    private static FormController open(FormController inForm, String inEntityName, Serializable inGkey, MetafieldId... inFields) throws Exception {
        // Widgets must exist before the entity is set and the form is initialised, so each field
        // has one to fill.
        for (MetafieldId field : inFields) {
            inForm.addFormWidget(field, new PredicateFormWidget());
        }
        inForm.setEntity(inEntityName, inGkey);
        Assert.assertTrue(inForm.initForm());
        inForm.configure();
        // Fills the widgets from the values fetched for the key, as the screen does when it opens.
        inForm.setWidgetValuesFromVao((ValueObject) inForm.fetchCurrentValues(inGkey));
        return inForm;
    }

    private ProblemType storeProblemType(String inId, boolean inSystemProvided) {
        ProblemType problemType = new ProblemType();
        problemType.setProbtypeId(inId);
        problemType.setProbtypeSystemProvided(inSystemProvided);
        return store(problemType);
    }

    /**
     * Saves the entity and records it for teardown, returning it so callers can chain.
     */
    private <T> T store(T inEntity) {
        _store.save(inEntity);
        _stored.add(inEntity);
        return inEntity;
    }

    /**
     * Labels are what the list displays. The values helper below gives what a selection submits.
     */
    private List<Object> labels(LovKey inKey) {
        return new OptimizationLovFactory().fetchLov(inKey, _requestContext).getLovValues().stream().map(LovValue::getLabel).collect(Collectors.toList());
    }

    private List<Serializable> values(LovKey inKey) {
        return new OptimizationLovFactory().fetchLov(inKey, _requestContext).getLovValues().stream().map(LovValue::getValue).collect(Collectors.toList());
    }
}
