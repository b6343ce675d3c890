/*
 * Looks up, builds and reconciles ProblemType entities against system-provided definitions.
 * resolveAllBuiltInProblemTypes walks each definition and calls findProblemType with its id. A
 * missing type is built with createProblemType, flagged as system-provided, given its context and
 * saved. An existing type is compared on description, solution and context, and it is written and
 * flushed only if at least one of them differs. All persistence goes through the HibernateApi
 * obtained from Roastery.
 */
package com.talbero.optimization.business;

import com.talbero.framework.business.Roastery;
import com.talbero.framework.persistence.HibernateApi;
import com.talbero.framework.portal.QueryUtils;
import com.talbero.framework.portal.query.DomainQuery;
import com.talbero.framework.portal.query.PredicateFactory;
import com.talbero.optimization.OptimizationField;
import com.talbero.optimization.business.api.IProblemTypeUtils;
import com.talbero.optimization.business.model.ProblemType;
import com.talbero.optimization.util.SystemProblemType;
import com.talbero.optimization.util.SystemProvidedProblemTypeList;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;

/**
 * This is <code>ProblemTypeUtils</code> class.
 */
public class ProblemTypeUtils implements IProblemTypeUtils {

    @Override
    public ProblemType findProblemType(@NotNull String inProblemTypeId) {
        // Look up the problem type by its id.
        DomainQuery domainQuery = QueryUtils.createDomainQuery("ProblemType")
                .addDqPredicate(PredicateFactory.eq(OptimizationField.PROBTYPE_ID, inProblemTypeId));

        // Returns null when no row has this id.
        return (ProblemType) Roastery.getHibernateApi().getUniqueEntityByDomainQuery(domainQuery);
    }


    @Override
    public void resolveAllBuiltInProblemTypes(SystemProvidedProblemTypeList inProblemTypeList) {
        HibernateApi hibernateApi = Roastery.getHibernateApi();

        // Each definition is handled on its own, so a mismatch in one does not affect the others.
        for (SystemProblemType systemProvidedProblemType : inProblemTypeList.getProblemTypeList()) {
            // Get the crucial value for this problem builtIn data.
            String problemTypeId = systemProvidedProblemType.getId();

            ProblemType problemType = this.findProblemType(problemTypeId);

            // A null result is the only case that creates a row. A found row is never recreated,
            // only patched.
            if (problemType == null) {
                // Add it
                problemType = this.createProblemType(problemTypeId, systemProvidedProblemType.getDescription(),
                        systemProvidedProblemType.getSolution()
                );
                // createProblemType sets only the id, description and solution, so the
                // system-provided flag and the context must be set here before the save. The
                // update branch below never touches the flag.
                problemType.setProbtypeSystemProvided(Boolean.TRUE);
                problemType.setProbtypeContext(systemProvidedProblemType.getContext());

                // New rows are saved without an explicit flush here, unlike updated rows.
                hibernateApi.save(problemType);
            } else {
                // Check and fix any changes
                boolean updateProblemType = false;
                // Check problem type description
                if (!Objects.equals(systemProvidedProblemType.getDescription(), problemType.getProbtypeDescription())) {
                    // Objects.equals treats two nulls as equal, so a null on both sides is no
                    // change, while null against a value is a change. For example, if the stored
                    // description is "A" and the definition says "B" while solution and context
                    // match, only the description is overwritten, followed by one saveOrUpdate and
                    // one flush.
                    updateProblemType = true;
                    problemType.setProbtypeDescription(systemProvidedProblemType.getDescription());
                }
                // Check problem type solution
                if (!Objects.equals(systemProvidedProblemType.getSolution(), problemType.getProbtypeSolution())) {
                    updateProblemType = true;
                    problemType.setProbtypeSolution(systemProvidedProblemType.getSolution());
                }
                // Check problem type context.
                if (!Objects.equals(systemProvidedProblemType.getContext(), problemType.getProbtypeContext())) {
                    updateProblemType = true;
                    problemType.setProbtypeContext(systemProvidedProblemType.getContext());
                }
                // Do any updates.
                if (updateProblemType) {
                    hibernateApi.saveOrUpdate(problemType);
                    // The flush follows each changed row rather than coming once at the end.
                    hibernateApi.flush();
                }
            }
        }
    }

    /**
     * Returns a new entity that has not been saved. The caller must persist it, and must set any
     * other fields, such as context, itself.
     */
    @Override
    public ProblemType createProblemType(@NotNull String inTypeId, String inDescription, String inSolution) {
        ProblemType problemType = new ProblemType();
        problemType.setProbtypeId(inTypeId);
        problemType.setProbtypeDescription(inDescription);
        problemType.setProbtypeSolution(inSolution);
        return problemType;
    }


}
