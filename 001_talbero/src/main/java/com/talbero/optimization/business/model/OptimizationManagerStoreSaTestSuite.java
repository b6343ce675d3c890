/*
 * Runs the optimizationBizFacade and optimizationManager beans against the store. The first test
 * saves a problem type, creates an extension linked to it, checks that both lookup directions see
 * the link, unlinks it with an empty key array, checks that both now return nothing, then deletes
 * the extension and the problem type. The second creates one optimization result for yard 77 and
 * expects the manager's yard query to return it first. Each MetafieldIdList names the single field
 * the test reads back.
 */
package com.talbero.optimization.business.model;

import com.talbero.framework.ExtensionField;
import com.talbero.framework.business.Roastery;
import com.talbero.framework.metafields.MetafieldId;
import com.talbero.framework.metafields.MetafieldIdList;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.portal.FieldChange;
import com.talbero.framework.portal.FieldChanges;
import com.talbero.framework.test.BaseTestCase;
import com.talbero.framework.util.message.MessageCollector;
import com.talbero.framework.util.message.MessageCollectorFactory;
import com.talbero.extension.business.Extension;
import com.talbero.optimization.OptimizationField;
import com.talbero.optimization.business.api.IOptimizationManager;
import com.talbero.optimization.portal.IOptimizationBizFacade;
import com.talbero.optimization.web.OptimizationGuiMetafield;

import java.io.Serializable;
import java.util.Date;

/**
 * The links between extensions and problem types, made and removed through the optimizationBizFacade bean, and the
 * yard result queries of the optimizationManager bean, on the store.
 */
public class OptimizationManagerStoreSaTestSuite extends BaseTestCase {

    public OptimizationManagerStoreSaTestSuite(String inS) {
        super(inS);
    }

    public void testLinkingAndUnlinkingChangesWhatTheFindersReturn() {
        IOptimizationBizFacade facade = (IOptimizationBizFacade) Roastery.getBean("optimizationBizFacade");
        IOptimizationManager manager = (IOptimizationManager) Roastery.getBean("optimizationManager");
        MessageCollector mc = MessageCollectorFactory.createMessageCollector();
        ProblemType problemType = new ProblemType();
        problemType.setProbtypeId("LINK_TEST");
        problemType.setProbtypeSystemProvided(false);
        // Saved first so it has a gkey to link to.
        HibernateApi.getInstance().save(problemType);
        FieldChanges extensionFields = new FieldChanges();
        extensionFields.setFieldChange(ExtensionField.EXT_NAME, "LinkTestStrategy");
        // Only a name and a type are set for the new extension.
        extensionFields.setFieldChange(ExtensionField.EXT_TYPE, "OPT_SOLVE_STRATEGY");
        MetafieldIdList typeKey = new MetafieldIdList(new MetafieldId[]{OptimizationField.PROBTYPE_GKEY});
        MetafieldIdList extensionName = new MetafieldIdList(new MetafieldId[]{ExtensionField.EXT_NAME});

        // The link is passed as a field change whose value is an array of problem type gkeys; the
        // call returns the new extension's key.
        Serializable extensionKey = facade.createExtensionWithProblemTypes(getTestUser(), mc,
                new FieldChange(OptimizationGuiMetafield.EXT_PROBLEM_TYPES, new Serializable[]{problemType.getGkey()}), extensionFields);
        assertEquals(problemType.getGkey(), facade.getProblemTypesForExtension(getTestUser(), mc, (Long) extensionKey, typeKey).get(0)
                .getFieldValue(OptimizationField.PROBTYPE_GKEY));
        assertEquals("LinkTestStrategy", manager.getExtensionsForProblemType(problemType.getGkey(), extensionName).get(0)
                .getFieldValue(ExtensionField.EXT_NAME));

        // An empty gkey array removes every link, and the empty FieldChanges sets no extension
        // fields.
        facade.updateExtensionWithProblemTypes(getTestUser(), mc, extensionKey,
                new FieldChange(OptimizationGuiMetafield.EXT_PROBLEM_TYPES, new Serializable[0]), new FieldChanges());
        // Both directions are checked because each is a separate query.
        assertTrue(facade.getProblemTypesForExtension(getTestUser(), mc, (Long) extensionKey, typeKey).isEmpty());
        assertTrue(manager.getExtensionsForProblemType(problemType.getGkey(), extensionName).isEmpty());

        facade.deleteExtension(getTestUser(), mc, extensionKey);
        // The extension row itself must be gone, not just its links.
        assertNull(HibernateApi.getInstance().get(Extension.class, extensionKey));
        // The message collector is printed on failure so the facade's errors are visible.
        assertFalse(mc.toString(), mc.hasError());
        HibernateApi.getInstance().delete(problemType, true);
    }

    public void testYardResultsAreFoundForTheYard() {
        IOptimizationManager manager = (IOptimizationManager) Roastery.getBean("optimizationManager");
        // Created with the string "77" and two dates of now, so the query for yard 77 over the
        // last five minutes is expected to find it.
        OptimizationResults result = OptimizationResults.create(5L, "77", new Date(), new Date(), "node", "thread", null, "YC_BALANCER",
                10L, "decisions", "YC_BALANCER", null);
        try {
            assertEquals(result.getResultsGkey(), manager.getYcbOptimizationResults(77L, "Last 5 Minutes").get(0)
                    .getFieldValue(OptimizationField.RESULTS_GKEY));
        } finally {
            // Deletes the result even when the assertion fails.
            HibernateApi.getInstance().delete(result, true);
        }
    }
}
