/*
 * Tests that the problem-type-aware extension form controller copies problem types fetched from
 * the business facade onto an Extension value object. The facade is an EasyMock nice mock, stubbed
 * to return one ProblemType value object for any arguments. The controller is built around that
 * mock with a test request context. fetchProblemTypes then runs against an Extension value object
 * with key 1, and the test checks that the EXT_PROBLEM_TYPES field was filled.
 */
package com.talbero.optimization.business;

import com.talbero.framework.ExtensionField;
import com.talbero.framework.metafields.MetafieldIdList;
import com.talbero.framework.portal.UserContext;
import com.talbero.framework.presentation.PresentationHelper;
import com.talbero.framework.presentation.TestRequestContext;
import com.talbero.framework.util.BizViolation;
import com.talbero.framework.util.ValueHolder;
import com.talbero.framework.util.ValueObject;
import com.talbero.framework.util.message.MessageCollector;
import com.talbero.optimization.OptimizationField;
import com.talbero.optimization.portal.IOptimizationBizFacade;
import com.talbero.optimization.presentation.view.ProblemTypeAwareExtensionFormController;
import com.talbero.optimization.web.OptimizationGuiMetafield;

import java.util.ArrayList;
import java.util.List;

import org.easymock.EasyMock;
import org.junit.Assert;
import org.junit.Test;

public class ProblemTypeAwareExtensionSaTestSuite {

    @Test
    public void testFetchCurrentValues() throws BizViolation {
        // Arrange
        IOptimizationBizFacade optimizationBizFacade = EasyMock.createNiceMock(IOptimizationBizFacade.class);

        final TestRequestContext rc = new TestRequestContext();
        final ProblemTypeAwareExtensionFormController problemTypeAwareExtensionFormController = new ProblemTypeAwareExtensionFormController(rc, new PresentationHelper(), optimizationBizFacade);

        final ValueObject extensionVao = new ValueObject("Extension");

        extensionVao.setEntityPrimaryKey(1);
        extensionVao.setFieldValue(ExtensionField.EXT_NAME, "SAMPLE");
        extensionVao.setFieldValue(ExtensionField.EXT_TYPE, "OPT_DATA_PROVIDER");

        // The canned facade answer is a single ProblemType value object with id ASH_SCHEDULER and
        // key 2.
        final List<ValueHolder> vhList = new ArrayList<>();
        final ValueObject vao = new ValueObject("ProblemType");
        vao.setFieldValue(OptimizationField.PROBTYPE_ID, "ASH_SCHEDULER");
        vao.setEntityPrimaryKey(2);
        vhList.add(vao);


        // Every argument uses anyObject, so the stub answers whatever user context, collector,
        // extension key and field list the controller passes.
        EasyMock.expect(optimizationBizFacade.getProblemTypesForExtension((UserContext) EasyMock.anyObject(),
                (MessageCollector) EasyMock.anyObject(), (Long) EasyMock.anyObject(),
                (MetafieldIdList) EasyMock.anyObject())).andReturn(vhList);
        // Replay must follow the expectation and come before the controller call, or the stub is
        // not in force when fetchProblemTypes runs.
        EasyMock.replay(optimizationBizFacade);

        // Act
        problemTypeAwareExtensionFormController.fetchProblemTypes(extensionVao, 1l);

        // Assert
        Assert.assertNotNull(extensionVao.getFieldValue(OptimizationGuiMetafield.EXT_PROBLEM_TYPES));

    }
}
