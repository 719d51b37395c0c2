package com.ibm.sklm.cp.passwordrules.standard;

import com.ibm.sklm.cp.passwordrules.PasswordGeneratorInterface;

import java.util.Iterator;
import java.util.Properties;

/**
 * The Class GeneratorFactory.
 */
class GeneratorFactory {
	
	/**
	 * Field m_inst.
	 */
	private static GeneratorFactory m_inst = null;
	/**
	 * Field PROPERTIES_NAME.
	 */
	private static final String PROPERTIES_NAME = "passwordrules";
	/**
	 * Field GENERATOR_NAME_KEY_PREFIX.
	 */
	private static final String GENERATOR_NAME_KEY_PREFIX = "generator.";
	/**
	 * Field PREFIX_LENGTH.
	 */
	private static final int PREFIX_LENGTH = GENERATOR_NAME_KEY_PREFIX.length();

	
	/**
	 * Constructor for GeneratorFactory.
	 */
	private GeneratorFactory() {
		
	}
	
	/**
	 * Returns the single instance of GeneratorFactory.
	 * @return GeneratorFactory
	 */
	public static GeneratorFactory getInstance() {
		// Created on the first call and reused on later calls.
		if(m_inst == null) m_inst = new GeneratorFactory();
		return m_inst;
	}

	/**
	 * This method creates a new PasswordGenerator
	 * using the Java classname given by the first property key
	 * starting with 'generator.'; the property value is passed to
	 * initialize(). Falls back to StandardGenerator.<br>
	 * @return PasswordGeneratorInterface
	 */
	public PasswordGeneratorInterface createGenerator() {
		PasswordGeneratorInterface pgi = null;
		// The properties returned here are empty, so the loop finds no key and the
		// StandardGenerator fallback is built.
		Properties props = getPasswordProperties(PROPERTIES_NAME);
		
		String genClassName = null;
		String genInitString = null;
		
		// Retrieve the class name from the generator.XXX property
		for (Iterator it = props.keySet().iterator(); it.hasNext();) {
			String cur = (String)it.next();
			if (cur.indexOf(GENERATOR_NAME_KEY_PREFIX) == 0) {
				genInitString = props.getProperty(cur);
				// Strips the 10-character prefix, so "generator.a.b.MyGen" gives class
				// "a.b.MyGen", and that key's value becomes the init string.
				genClassName = cur.substring(PREFIX_LENGTH);
				break;
			}
		}
		
		try {
			if(genClassName != null) {
				// The named class needs an accessible no-argument constructor. A class that does
				// not implement PasswordGeneratorInterface gives an uncaught ClassCastException.
				Class clazz = Class.forName(genClassName);
				pgi = (PasswordGeneratorInterface)clazz.newInstance();
			} else {
				pgi = new StandardGenerator();
			}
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
		// In the fallback case genInitString is still null, so initialize receives null.
		pgi.initialize(genInitString);
		return pgi;
	}

	/**
	 * Method getPasswordProperties.
	 * @param propertiesFile String
	 * @return Properties
	 */
	private Properties getPasswordProperties(String propertiesFile) {
		return new Properties();
	}

}
