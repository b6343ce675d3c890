package com.talbero.optimization.presentation;

import com.talbero.extension.ExtensionTestUtils;
import com.talbero.extension.business.Extension;
import com.talbero.framework.business.atoms.ExtensionLanguageEnum;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.presentation.TestRequestContext;
import com.talbero.framework.presentation.lovs.LovValue;
import com.talbero.framework.presentation.lovs.key.LovKey;
import com.talbero.framework.presentation.util.filetransfer.FileTransferUtil;
import com.talbero.framework.util.scope.ScopeCoordinates;
import com.talbero.optimization.business.model.JobConfiguration;
import com.talbero.optimization.business.model.OptimizationResults;
import com.talbero.optimization.business.model.ProblemSolution;
import com.talbero.optimization.business.model.ProblemType;
import com.talbero.optimization.presentation.command.ExportResultsToFileCommand;
import com.talbero.optimization.presentation.command.ShowProblemSolutionDeleteCommand;
import com.talbero.optimization.presentation.view.ShowOptimizationResultController;

import java.io.File;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;
import org.zkoss.zul.Html;

/**
 * The screens' commands and lists of values, run through the host stand-in's request context on
 * data in the in-memory store.
 */
public class OptimizationScreensSaTestSuite {

    private final HibernateApi _store = HibernateApi.getInstance();
    private TestRequestContext _requestContext;

    @Before
    public void setUp() {
        _requestContext = new TestRequestContext();
    }

    @Test
    public void testDeleteRemovesTheProblemSolution() {
        ProblemSolution solution = new ProblemSolution("SCREENS_DELETE", "to delete", storeProblemType("SCREENS_DELETE", false), null, null, null, null);
        solution.setSolutionScopeLevel(ScopeCoordinates.GLOBAL_LEVEL);
        _store.save(solution);

        new ShowProblemSolutionDeleteCommand("FORM_PROBLEM_SOLUTION").execute("ProblemSolution", new Serializable[]{solution.getGkey()});

        Assert.assertNull(ProblemSolution.hydrate(solution.getGkey()));
    }

    @Test
    public void testExportWritesTheResultsToAnHtmlFile() throws Exception {
        OptimizationResults results = OptimizationResults.create(ScopeCoordinates.GLOBAL_LEVEL, null, null, null, null, null, null, "SCREENS", 0L,
            "<table><tr><td>crane 7 first</td></tr></table>", null, null);
        File clientDir = Files.createTempDirectory("client").toFile();
        System.setProperty(FileTransferUtil.CLIENT_DIR_PROPERTY, clientDir.getPath());
        ExportResultsToFileCommand export = new ExportResultsToFileCommand();
        export.setSource(results.getResultsGkey());

        Assert.assertEquals(Boolean.TRUE, export.execute(new HashMap<>()));
        File file = new File(clientDir, "OptimizationResults-" + results.getResultsGkey() + ".html");
        Assert.assertTrue(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).contains("<td>crane 7 first</td>"));

        ShowOptimizationResultController controller = new ShowOptimizationResultController();
        controller.setEntity("OptimizationResults", results.getResultsGkey());
        Assert.assertTrue(controller.initForm());
        ShowOptimizationResultLayoutStrategy layout = new ShowOptimizationResultLayoutStrategy();
        layout.setFormController(controller);
        Html shown = (Html) layout.createComponent().getFirstChild().getFirstChild();
        Assert.assertEquals(results.getResultsSolutionDecisions(), shown.getContent());
    }

    @Test
    public void testProblemTypeTableHoldsOnlyWhatTheLicenceAllows() {
        ProblemType own = storeProblemType("SCREENS_OWN", false);
        ProblemType system = storeProblemType("SCREENS_SYSTEM", true);
        ProblemTypeSharedUiTableManager table = new ProblemTypeSharedUiTableManager();
        table.setEntityName("ProblemType");

        List shown = _store.findEntitiesByDomainQuery((DomainQuery) table.createQuery());

        Assert.assertTrue(shown.contains(own));
        Assert.assertFalse(shown.contains(system));
    }

    @Test
    public void testListsOfValuesHoldTheStoredItems() {
        storeProblemType("SCREENS_LOV", false);
        JobConfiguration jobs = new JobConfiguration();
        jobs.setJobconfigId("SCREENS_JOBS");
        _store.save(jobs);
        Extension strategy = ExtensionTestUtils.createOrUpdateExtensionAtGivenScopeAndReturnExtension(_requestContext.getUserContext(),
            "OPT_SOLVE_STRATEGY", ExtensionLanguageEnum.GROOVY, "ScreensStrategy", "", ScopeCoordinates.GLOBAL_SCOPE);

        Assert.assertTrue(labels(OptimizationLovFactory.PROBLEM_TYPES).contains("SCREENS_LOV"));
        Assert.assertTrue(labels(OptimizationLovFactory.JOB_CONFIGURATIONS).contains("SCREENS_JOBS"));
        Assert.assertTrue(labels(OptimizationLovFactory.SOLVE_STRATEGY_EXTENSIONS).contains("ScreensStrategy"));
        Assert.assertTrue(values(OptimizationLovFactory.SOLVE_STRATEGY_EXTENSIONS).contains(strategy.getExtGkey()));
        Assert.assertFalse(labels(OptimizationLovFactory.DATA_PROVIDER_EXTENSIONS).contains("ScreensStrategy"));
        Assert.assertTrue(labels(OptimizationLovFactory.ALL_ENTITIES).containsAll(List.of("ProblemType", "JobConfiguration", "Extension")));
        Assert.assertEquals(List.of("1", "2", "3", "4", "5"), values(OptimizationLovFactory.OPTIMIZATION_CRUD_SCOPES));
    }

    private ProblemType storeProblemType(String inId, boolean inSystemProvided) {
        ProblemType problemType = new ProblemType();
        problemType.setProbtypeId(inId);
        problemType.setProbtypeSystemProvided(inSystemProvided);
        _store.save(problemType);
        return problemType;
    }

    private List<Object> labels(LovKey inKey) {
        return new OptimizationLovFactory().fetchLov(inKey, _requestContext).getLovValues().stream().map(LovValue::getLabel).collect(Collectors.toList());
    }

    private List<Serializable> values(LovKey inKey) {
        return new OptimizationLovFactory().fetchLov(inKey, _requestContext).getLovValues().stream().map(LovValue::getValue).collect(Collectors.toList());
    }
}
