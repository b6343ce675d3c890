package com.talbero.optimization.persistence.atoms;

import com.talbero.framework.persistence.util.EnumUserType;
import com.talbero.optimization.business.atoms.OptProblemTypeEnum;

/**
 * User type for
 * {@link com.talbero.optimization.business.atoms.OptProblemTypeEnum} This class
 * is used by Hibernate to convert between the database string and the domain
 * class.
 *
 */
 public class UserTypeOptProblemTypeEnum extends EnumUserType {

		/**
		 * Create an Enum User Type.
		 */
		public UserTypeOptProblemTypeEnum() {
			// Passing the enum class tells the base user type which enum the stored strings map
			// to.
			super(OptProblemTypeEnum.class);
		}
    }
