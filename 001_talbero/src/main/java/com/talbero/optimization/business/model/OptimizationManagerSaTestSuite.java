/*
 * Unit tests for OptimizationManager built on EasyMock nice mocks. Each test constructs the
 * manager with mocked security, license and Hibernate collaborators, records the calls it expects,
 * and switches the relevant mocks to replay. It then calls one manager method and checks the
 * returned primary keys. One test covers license-based filtering of problem types; the other
 * covers collecting problem type keys from extensions. Expectations only take effect after replay,
 * so a new expectation has to be recorded before its mock's replay call.
 */
package com.talbero.optimization.business.model;

import com.google.common.collect.ImmutableList;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.portal.UserContext;
import com.talbero.framework.portal.security.SecurableProblemType;
import com.talbero.framework.util.ValueObject;
import com.talbero.optimization.OptimizationField;
import com.talbero.optimization.business.api.IOptimizationManager;
import com.talbero.security.authorization.IPrivilege;
import com.talbero.security.authorization.securable.ISecuredObjectManager;
import com.talbero.security.license.IActivatedLicense;
import com.talbero.security.license.ILicenseManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.easymock.EasyMock;
import org.junit.Assert;
import org.junit.Test;
import org.springframework.security.ConfigAttributeDefinition;

/**
 * Test suite for OptimizationManager.
 */
public class OptimizationManagerSaTestSuite {

    /**
     * The license for the current scope allows both privileges of the first problem type but not the privilege of the second.
     * Verify that only the first problem type is included in the list of allowed problem types returned by
     * filterAllowedProblemTypes(List, UserContext).
     */
    @Test
    public void testFilteredProblemTypes() {
        ILicenseManager licenseManagerMock = EasyMock.createNiceMock(ILicenseManager.class);
        IActivatedLicense activatedLicenseMock = EasyMock.createNiceMock(IActivatedLicense.class);
        ISecuredObjectManager securedObjectManagerMock = EasyMock.createNiceMock(ISecuredObjectManager.class);
        IOptimizationManager optimizationManager = new OptimizationManager(securedObjectManagerMock, licenseManagerMock, EasyMock.createNiceMock(HibernateApi.class));
        IPrivilege privilegeMock1 = EasyMock.createNiceMock(IPrivilege.class);
        IPrivilege privilegeMock2 = EasyMock.createNiceMock(IPrivilege.class);
        IPrivilege privilegeMock3 = EasyMock.createNiceMock(IPrivilege.class);
        ConfigAttributeDefinition privDef1 = EasyMock.createNiceMock(ConfigAttributeDefinition.class);
        // The first problem type is guarded by two privileges and the second, further down, by
        // one; getConfigAttributes returns these lists when the manager asks for a type's
        // privileges.
        ImmutableList privList1 = ImmutableList.of(privilegeMock1, privilegeMock2);
        EasyMock.expect(privDef1.getConfigAttributes()).andReturn(privList1);
        ConfigAttributeDefinition privDef2 = EasyMock.createNiceMock(ConfigAttributeDefinition.class);
        ImmutableList privList2 = ImmutableList.of(privilegeMock3);
        EasyMock.expect(privDef2.getConfigAttributes()).andReturn(privList2);

        // The primary keys 1 and 2 set here are what the assertions look for. The PROBTYPE_ID
        // values are the same names given to SecurableProblemType.valueOf in the expectations
        // below, so keep both sides in step when changing either.
        List<ValueObject> problemTypeVaoList = new ArrayList<ValueObject>();
        ValueObject vao1 = new ValueObject("ProblemType");
        vao1.setFieldValue(OptimizationField.PROBTYPE_ID, "ASH_SCHEDULER");
        vao1.setEntityPrimaryKey(1);
        problemTypeVaoList.add(vao1);
        ValueObject vao2 = new ValueObject("ProblemType");
        vao2.setFieldValue(OptimizationField.PROBTYPE_ID, "AGV_SCHEDULER");
        vao2.setEntityPrimaryKey(2);
        problemTypeVaoList.add(vao2);
        TestUserContext testUserContext = new TestUserContext("0L", "testUser");

        EasyMock.expect(licenseManagerMock.getEffectiveLicense(testUserContext.getScopeCoordinate())).andReturn(activatedLicenseMock);
        EasyMock.expect(securedObjectManagerMock.getPrivileges(SecurableProblemType.valueOf("ASH_SCHEDULER"))).andReturn(privDef1);
        EasyMock.expect(securedObjectManagerMock.getPrivileges(SecurableProblemType.valueOf("AGV_SCHEDULER"))).andReturn(privDef2);
        // Privileges 1 and 2 are both allowed, so the first problem type passes. Privilege 3 is
        // refused, and since it is the second type's only privilege, that type is expected to be
        // filtered out.
        EasyMock.expect(activatedLicenseMock.allowsPrivilege(privilegeMock1)).andReturn(true);
        EasyMock.expect(activatedLicenseMock.allowsPrivilege(privilegeMock2)).andReturn(true);
        EasyMock.expect(activatedLicenseMock.allowsPrivilege(privilegeMock3)).andReturn(false);
        // Until replay these mocks only record, so calls made before this line would return
        // defaults instead of the values set above.
        EasyMock.replay(privDef1, privDef2, licenseManagerMock, securedObjectManagerMock, activatedLicenseMock);

        List<Serializable> problemTypeGkeys = optimizationManager.filterAllowedProblemTypes(problemTypeVaoList, testUserContext);
        // The keys were set as int literals and are boxed as Integer, so contains must be given
        // ints; a Long 1L would not be equal to them.
        Assert.assertTrue(problemTypeGkeys.contains(1));
        Assert.assertFalse(problemTypeGkeys.contains(2));
    }

    /**
     * Checks two cases: an extension yielding no problem type adds no key, and an extension
     * yielding a problem type adds that type's primary key.
     */
    @Test
    public void testGetProblemTypesForExtension() {
        ILicenseManager licenseManagerMock = EasyMock.createNiceMock(ILicenseManager.class);
        IActivatedLicense activatedLicenseMock = EasyMock.createNiceMock(IActivatedLicense.class);
        ISecuredObjectManager securedObjectManagerMock = EasyMock.createNiceMock(ISecuredObjectManager.class);
        IOptimizationManager optimizationManager = new OptimizationManager(securedObjectManagerMock, licenseManagerMock, EasyMock.createNiceMock(HibernateApi.class));
        // This mock is never replayed, so in record state its getPtextProbtype returns null; the
        // test expects such an extension to contribute nothing to the result.
        ProblemTypeExtension problemTypeExtension = EasyMock.createNiceMock(ProblemTypeExtension.class);

        List<Serializable> problemTypeGkeys = optimizationManager.getProblemTypeGkeys(Collections.singletonList(problemTypeExtension));

        Assert.assertEquals(0, problemTypeGkeys.size());

        ProblemTypeExtension problemTypeExtension1 = EasyMock.createNiceMock(ProblemTypeExtension.class);
        ProblemType problemType = EasyMock.createNiceMock(ProblemType.class);
        EasyMock.expect(problemType.getPrimaryKey()).andReturn(1L);
        EasyMock.expect(problemTypeExtension1.getPtextProbtype()).andReturn(problemType);

        EasyMock.replay(problemType, problemTypeExtension1);

        List<Serializable> probTypeGkeys = optimizationManager.getProblemTypeGkeys(Collections.singletonList(problemTypeExtension1));

        Assert.assertEquals(1, probTypeGkeys.size());
        // assertSame holds because Long.valueOf caches small values, so both sides are the same
        // boxed 1L object; a key outside -128 to 127 would need assertEquals.
        Assert.assertSame(1L, probTypeGkeys.get(0));
    }

    /**
     * A concrete subclass lets the test build a UserContext from a gkey and a user id. As a
     * non-static inner class it can only be created from a test instance.
     */
    public class TestUserContext extends UserContext {

        public TestUserContext(Object inUserGkey, String inUserId) {
            super(inUserGkey, inUserId);
        }
    }
}
