package com.ibm.sklm.cp.passwordrules.standard;

import com.ibm.sklm.cp.passwordrules.RuleInterface;

/**
 * The Class RuleFactory.
 */
class RuleFactory {
	
	/**
	 * Field m_inst.
	 */
	private static RuleFactory m_inst = null;

	/**
	 * Constructor for RuleFactory.
	 */
	private RuleFactory() {
		
	}
	
	/**
	 * Returns the single instance of RuleFactory.
	 * @return RuleFactory
	 */
	public static RuleFactory getInstance() {
		if(m_inst == null) m_inst = new RuleFactory();
		return m_inst;
	}

	/**
	 * This method creates the custom rule named by its Java classname
	 * and hands it its parameter through setParameter().
	 * @param ruleClassName String
	 * @param parameter String
	 * @return RuleInterface
	 */
	public RuleInterface createRule(String ruleClassName, String parameter) {
		RuleInterface rule = null;
		try {
			Class clazz = Class.forName(ruleClassName);
			rule = (RuleInterface)clazz.newInstance();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			throw new RuntimeException(e.toString());
		} catch (InstantiationException e) {
			e.printStackTrace();
			throw new RuntimeException(e.toString());
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			throw new RuntimeException(e.toString());
		}
		rule.setParameter(parameter);
		return rule;
	}

}
