/*
 * Builds an ordered list of rule objects from a PasswordRulesInfo, then uses that list as a whole.
 * It validates a password against every rule, and it generates a password by constraining a fresh
 * generator and retrying until every rule accepts. It can also merge in another rule set or single
 * rule through join, which rebuilds m_rulesInfo from the merged list. validate, generate,
 * doConstrain and createPasswordInfo all read m_rules. generate leaves its attempt count in
 * iterationsCount for getLastIterationCount.
 */
package com.ibm.sklm.cp.passwordrules.standard;

import com.ibm.sklm.cp.passwordrules.IncompatibleRulesException;
import com.ibm.sklm.cp.passwordrules.InvalidPasswordException;
import com.ibm.sklm.cp.passwordrules.IterationsExceededException;
import com.ibm.sklm.cp.passwordrules.PasswordGeneratorInterface;
import com.ibm.sklm.cp.passwordrules.RuleInterface;
import com.ibm.sklm.cp.passwordrules.UserProfileContextInterface;

import java.io.Serializable;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

/**
 * This class is the top level implementation of RuleInterface.  It encapsulates 
 * a set of rules and performs operations on the collection as a whole.
 * 
 * See also RuleFactory
 */
public class RuleSet implements RuleInterface, Cloneable, Serializable  
{

	private static final long serialVersionUID = -8618295413954453555L;
	/**
	 * Order matters here: validate and generate stop at the first failing rule, and doConstrain
	 * applies constraints in list order. setRulesInfo appends to this list and never clears it.
	 */
	private Vector m_rules = new Vector();
	
	/**
	 * Written only by generate, so it is 0 until the first call to generate.
	 */
	private int iterationsCount = 0;
	
	/**
	 * ITERATION_LIMIT.  If we can't generate a password that satisfies the conditions
	 * after ITERATION_LIMIT tries, then give up.
	 */
	public static final int ITERATION_LIMIT = 20000;
	

	/**
	 * Only stored and returned by its accessors; validate and generate take the profile context as
	 * an argument instead.
	 */
	private UserProfileContextInterface validationInfo = null;

	/**
	 * Holds the info passed to setRulesInfo, or after join(RuleSet) the info rebuilt from the
	 * merged rules by createPasswordInfo.
	 */
	private  PasswordRulesInfo m_rulesInfo = null;
	
	/** 
	 * Default constructor hidden
	 */
	private RuleSet() {}
	
	/**
	 * Creates a RuleSet holding the rules described by the given info.
	 * 
	 * @param passwordInfo
	 */
	public RuleSet(PasswordRulesInfo passwordInfo)
	{
		setRulesInfo(passwordInfo);
	}
	
	
	public void setRulesInfo(PasswordRulesInfo rulesInfo)
	{
		m_rulesInfo = rulesInfo;

		// For periods and lengths, -1 marks an unset bound, and a rule is added when either bound
		// is set, passing both bounds on. For example, min 8 and max -1 gives LengthConstraint(8,
		// -1).
		if (rulesInfo.getMaxValidityPeriod() > -1 || rulesInfo.getMinValidityPeriod() > -1) {
			m_rules.addElement(new ValidityTimeConstraint(rulesInfo.getMinValidityPeriod(),
				rulesInfo.getMaxValidityPeriod()));
		}

		if (rulesInfo.getMaxLength() > -1 || rulesInfo.getMinLength() > -1)
			m_rules.addElement(new LengthConstraint(rulesInfo.getMinLength(),rulesInfo.getMaxLength()));
		
		// Counts of 0 or below add no rule, and neither does a null or empty character string
		// further down.
		if (rulesInfo.getMinDistinctCharacters() > 0)
			m_rules.addElement(new MinDistinctCharacters(rulesInfo.getMinDistinctCharacters()));
		
		if (rulesInfo.getMinAlphabeticCharacters() > 0)
			m_rules.addElement(new MinAlphabeticCharacters(rulesInfo.getMinAlphabeticCharacters()));
		
		if (rulesInfo.getMinDigitCharacters() > 0 )
			m_rules.addElement(new MinDigitCharacters(rulesInfo.getMinDigitCharacters()));
		
		// The allow flags work inversely: a rule forbidding the user ID or name is added only when
		// the flag is false.
		if (!rulesInfo.getAllowUserIDCaseInsensitive())
			m_rules.addElement(new NotUserIDCaseInsensitive());
		
		if (!rulesInfo.getAllowUserID())
			m_rules.addElement(new NotUserID());
		
		if (!rulesInfo.getAllowUserName())
			m_rules.addElement(new NotUserName());
		
		if (!rulesInfo.getAllowUserNameCaseInsensitive())
			m_rules.addElement(new NotUserNameCaseInsensitive());
		
		if (rulesInfo.getMaxSequentialCharacters() > 0)
			m_rules.addElement(new MaxSequentialCharacters(rulesInfo.getMaxSequentialCharacters()));
		
		if (rulesInfo.getRepeatedHistoryLength() > 0)
			m_rules.addElement(new NotRepeated(rulesInfo.getRepeatedHistoryLength()));
		
		if (rulesInfo.getReversedHistoryLength() > 0)
			m_rules.addElement(new NotReversed(rulesInfo.getReversedHistoryLength()));
		
		if (rulesInfo.getInvalidChars() != null && rulesInfo.getInvalidChars().length() > 0)
			m_rules.addElement(new MayNotContain(rulesInfo.getInvalidChars().toCharArray()));
		
		if (rulesInfo.getRequiredChars() != null && rulesInfo.getRequiredChars().length() > 0)
			m_rules.addElement(new MustContain(rulesInfo.getRequiredChars().toCharArray()));
		
		if(rulesInfo.getStartsWithChars() != null && rulesInfo.getStartsWithChars().length() >0)
			m_rules.addElement(new StartsWithChar(rulesInfo.getStartsWithChars().toCharArray()));
		
		if (rulesInfo.getRestrictedToChars() != null && rulesInfo.getRestrictedToChars().length() > 0)
			m_rules.addElement(new RestrictedTo(rulesInfo.getRestrictedToChars().toCharArray()));
		
		if (!rulesInfo.getAllowInDictionary())
			m_rules.addElement(new NotInDictionary());

		// Handle custom rules
		if (rulesInfo.getCustomRules() != null) {
			// Each custom map key is passed as the rule name, with its value cast to String, and
			// the created rules are appended in the order given by the map's key set.
			RuleFactory factory = RuleFactory.getInstance();
			Map rules = rulesInfo.getCustomRules();
			Iterator iterator = rules.keySet().iterator();
			while (iterator.hasNext()) {
				String key = (String) iterator.next();
				RuleInterface rule = factory.createRule(key, (String)rules.get(key));
				m_rules.addElement(rule);
			}
		}	
	}
	
	/**
	 * 
	 * @return PasswordRulesInfo
	 */
	public PasswordRulesInfo getRulesInfo()
	{
		// When no info was stored, a new default object is returned on each call, so changes made
		// to it are not kept.
		if (m_rulesInfo != null)
			return m_rulesInfo;
		
		return new PasswordRulesInfo();
	}
	
	public UserProfileContextInterface getValidationInfo() {
		return validationInfo;
	}

	public void setValidationInfo(UserProfileContextInterface validationInfo) {
		this.validationInfo = validationInfo;
	}
    
    /**
     * Get the list of rules in this set
     * 
     * @return Collection
     */
    public Collection getRules()
    {
		// Returns the live Vector, so adding or removing through it changes this set directly.
		return m_rules;
    }
	
    /**
     * Explicitly attempt to join this RuleSet with another RuleSet.
     * 
     * Each entry in the source RuleSet is added individually.
     * Only the resulting RuleSet contains a valid set of the rules.  
     * 
     * After the call, the contents of this RuleSet is accurate.
     * 
     * @param anotherSet
     * @throws IncompatibleRulesException
     */
	public void join(RuleSet anotherSet) throws IncompatibleRulesException
	{	
		RuleSet aCopy = null;
		
		try
		{
			// Object.clone gives a shallow copy, so aCopy starts out sharing this set's Vector and
			// rule objects. join(RuleInterface) swaps a cloned Vector into aCopy before adding, so
			// new entries reach this set only at the reassignment below. Existing rule objects,
			// however, are shared and can be changed in place by their own join.
			aCopy = (RuleSet)this.clone();
		}
		catch(Exception e)
		{
			e.printStackTrace();
			// A failed clone is reported as an incompatibility between the two sets, carrying the
			// cause's message.
			throw new IncompatibleRulesException(this, anotherSet, e.getMessage());
		}
		
		Collection c = anotherSet.getRules();
		Iterator i = c.iterator();
		while(i.hasNext())
		{
			RuleInterface r = (RuleInterface)i.next();
			
			// Merges each incoming rule one at a time. An IncompatibleRulesException from any of
			// them propagates before m_rules is reassigned.
			aCopy.join(r);
		}
		
		m_rules = new Vector(aCopy.getRules());
		
		// Keeps getRulesInfo in step with the merged rules rather than the info the set was built
		// from.
		m_rulesInfo = createPasswordInfo(m_rules);
	}
	
	public boolean join(RuleInterface rule) throws IncompatibleRulesException
	{
		// A RuleSet argument is flattened into its individual rules, so joining never stores a
		// RuleSet inside m_rules.
		if (rule instanceof RuleSet)
		{
			join((RuleSet)rule);
		}
		else 
		{
			// Works on a copy so that m_rules is replaced only after every existing rule has been
			// offered the new one without throwing.
			Vector newRules = (Vector)m_rules.clone();
			
			boolean madeIt = false;
			Enumeration e = newRules.elements();
			while(e.hasMoreElements())
			{
				RuleInterface r = (RuleInterface)e.nextElement();
			
				// Every existing rule is offered the new rule, even after one has absorbed it. For
				// example, an incoming StartsWithChar("ab") is narrowed into an existing
				// StartsWithChar("bc") and not appended, but any other rule in the list can still
				// throw on it.
				if (r.join(rule))
					madeIt = true;
			}
			if (!madeIt)
			{
				newRules.add(rule);
			}
			m_rules = newRules;
		}
		// Returns true in every case that does not throw.
		return true;
	}
	
	/**
	 * Validates the password against every rule in this set.
	 * 
	 * @return boolean
	 * @throws InvalidPasswordException
	 */
	public boolean validate(String password, UserProfileContextInterface UPCI) throws InvalidPasswordException
	{
		if ( password == null)
		{
			// A null password is treated exactly as an empty one.
			password = "";
		}
		
		// For an empty password the individual rules are never called; StartsWithChar.validate,
		// for one, reads charAt(0) and could not take an empty string. Only the checks below
		// decide the outcome.
		if ( password.length() == 0)
		{
			boolean mustRaiseInvalidPasswordException = false;
			int index = 0;
			
			// Looks for the first rule that needs at least one character. On break, index still
			// points at that rule, which the exception below reports. If the loop finds none, the
			// empty password is accepted.
			for ( index=0 ; index<m_rules.size(); index++)
			{	
				RuleInterface oneRule = (RuleInterface) m_rules.elementAt(index);

				if ( oneRule instanceof MinLengthConstraint)
				{
					MinLengthConstraint oneMinLengthConstraint = (MinLengthConstraint) oneRule;
					if ( oneMinLengthConstraint.getMin() > 0)
					{
						mustRaiseInvalidPasswordException = true;
						break;
					}
				}

				if ( oneRule instanceof LengthConstraint)
				{
					LengthConstraint oneLengthConstraint = (LengthConstraint) oneRule;
					if ( oneLengthConstraint.getMin() > 0)
					{
						mustRaiseInvalidPasswordException = true;
						break;
					}
				}
								  
				if ( oneRule instanceof MinAlphabeticCharacters)
				{
					MinAlphabeticCharacters oneMinAlphabeticCharacters = (MinAlphabeticCharacters) oneRule;
					if ( oneMinAlphabeticCharacters.getMin() > 0)
					{
						mustRaiseInvalidPasswordException = true;
						break;
					}
				}
				
				if ( oneRule instanceof MinDistinctCharacters)
				{
					MinDistinctCharacters oneMinDistinctCharacters = (MinDistinctCharacters) oneRule;
					if ( oneMinDistinctCharacters.getMin() > 0)
					{
						mustRaiseInvalidPasswordException = true;
						break;
					}
				}
				
				if ( oneRule instanceof MinDigitCharacters)
				{
					MinDigitCharacters oneMinDigitCharacters = (MinDigitCharacters) oneRule;
					if ( oneMinDigitCharacters.getMin() > 0)
					{
						mustRaiseInvalidPasswordException = true;
						break;
					}
				}
				
				if ( oneRule instanceof MustContain)
				{
					MustContain oneMustContain = (MustContain) oneRule;
					if ( oneMustContain.getCharList() != null && oneMustContain.getCharList().length > 0)
					{
						mustRaiseInvalidPasswordException = true;
						break;
					}
				}
				
				if ( oneRule instanceof StartsWithChar)
				{
					StartsWithChar oneStartsWithChar = (StartsWithChar) oneRule;
					if ( oneStartsWithChar.getCharList() != null && oneStartsWithChar.getCharList().length > 0)
					{
						mustRaiseInvalidPasswordException = true;
						break;
					}
				}
			}
			
			if ( mustRaiseInvalidPasswordException)
			{
				// The message key is always TOO_SHORT, whichever rule type matched. For example,
				// with rules [LengthConstraint(0,-1), MinDigitCharacters(2)] the scan breaks at
				// index 1, so the digit rule is reported with TOO_SHORT.
				throw new InvalidPasswordException((RuleInterface) m_rules.elementAt(index), "com.ibm.sklm.cp.passwordrules.LengthConstraint.TOO_SHORT");
			}
			else
			{
				return true;
			}
		}


		boolean bPasswordIsValid = true;
		
		// cycle through the rules
		for(int i = 0; i < m_rules.size(); i++)
			{
				RuleInterface oneRule = (RuleInterface) m_rules.elementAt(i);
				
				// A rule may also throw InvalidPasswordException instead of returning false, and
				// that exception propagates out of this method.
				if(oneRule.validate(password, UPCI) == false)
				{	// as soon as one rule fails, validation should too
					bPasswordIsValid = false;
					break;
				}
			}
		
		return bPasswordIsValid;
	}

	/**
	 * Generates a password that satisfies every rule in this set, giving up
	 * after ITERATION_LIMIT attempts.
	 */
	public String generate() throws IterationsExceededException
	{
		// Each call gets a new generator, so constraints from earlier calls are not carried over.
		PasswordGeneratorInterface generator = GeneratorFactory.getInstance().createGenerator();
		
		doConstrain(generator);
		
		// Attempt k runs with the count at k, so success on the first try leaves 1. When every
		// attempt fails, 19999 passwords are tried and the exception carries 20000.
		iterationsCount = 1;
		
		while(iterationsCount < ITERATION_LIMIT)
		{
			String password = generator.generate();

			// cycle through the rules and make sure they all pass; a thrown
			// InvalidPasswordException counts as a failure
			boolean bMatches = true;
			
			for(Iterator i = m_rules.iterator(); i.hasNext(); )
			{
				RuleInterface rule = (RuleInterface)i.next();
				
				try
				{
					// Generated passwords are checked with a null profile context, since no user
					// is known here.
					bMatches = rule.validate(password, null);
				}
				catch(InvalidPasswordException IPE)
				{
					// Only InvalidPasswordException is turned into a failure; any other exception
					// from a rule ends generation.
					bMatches = false;
				}
				if(!bMatches)
				{
					bMatches = false;
					break;
				}

			}
			
			if(bMatches)
			{
				return password;
			}
			iterationsCount++;
		}
			
		throw new IterationsExceededException(iterationsCount);
	}

	/**
	 * Applies the constraints of every rule to the generator, in two passes.
	 * 
	 * @param generator
	 */
	private void doConstrain(PasswordGeneratorInterface generator)
	{
		// cycle through the rules
		for(Iterator i = m_rules.iterator(); i.hasNext(); )
		{
			RuleInterface rule = (RuleInterface)i.next();

			// First pass: each rule's constrain changes the shared generator in list order.
			rule.constrain(generator);
		}
		
		// second pass over the same rules
		for(Iterator i = m_rules.iterator(); i.hasNext(); )
		{
			RuleInterface rule = (RuleInterface)i.next();

			// Reapplies every constraint after all rules have run once, so rules earlier in the
			// list act again on the generator state left by later ones.
			rule.constrain(generator);

		}
	}
	
	/**
	 * Validates the password, returning false instead of throwing on failure.
	 * 
	 * @param password
	 * @return boolean
	 */
	public boolean validateSafe(String password, UserProfileContextInterface UPCI)
	{
		boolean bResult = false;
		
		try
		{
			// Catching Exception also turns runtime errors from rules into false, not only
			// InvalidPasswordException.
			bResult = this.validate(password, UPCI);
		}
		catch(Exception E)
		{
			
		}
		
		return bResult;
	}
	
	/**
	 * This is an invalid facet for rule sets.
	 */
	public void constrain(PasswordGeneratorInterface generator)
	{
		// join flattens RuleSet arguments, so sets built through join never reach this through
		// doConstrain. The same holds for getParameter through createPasswordInfo.
		throw new RuntimeException("This method in is not valid in the context of this class!");
	}
	/**
	 * This is an invalid facet for rule sets.
	 */
	public String getParameter()
	{
		throw new RuntimeException("This method in is not valid in the context of this class!");
	}
	
	/**
	 * This is an invalid facet for rule sets.
	 */
	public void setParameter(String param)
	{
		throw new RuntimeException("This method in is not valid in the context of this class!");
	}
	
	public int getLastIterationCount()
	{
		// Reports the count left by the most recent generate; see the trace in generate.
		return iterationsCount;
	}

	/**
	 * Maps each recognised rule type back to its field. A later rule of the same type overwrites
	 * an earlier one, and fields with no matching rule keep PasswordRulesInfo's defaults.
	 */
	private PasswordRulesInfo createPasswordInfo(Collection rules) {
		PasswordRulesInfo result = new PasswordRulesInfo();
		
		Iterator it = rules.iterator();
		while (it.hasNext()) {
			RuleInterface rule = (RuleInterface) it.next();
			
			if (rule instanceof CaseRestricted)
				continue;
			
			if (rule instanceof LengthConstraint) {
				LengthConstraint constraint = (LengthConstraint) rule;
				result.setMaxLength(constraint.getMax());
				result.setMinLength(constraint.getMin());
				continue;
			}
			
			if (rule instanceof MaxSequentialCharacters) {
				result.setMaxSequentialCharacters(((MaxSequentialCharacters) rule).getMax());
				continue;
			}
			
			if (rule instanceof MayNotContain) {
				MayNotContain constraint = (MayNotContain) rule;
				result.setInvalidChars(new String(constraint.getCharList()));
				continue;
			}
			
			if (rule instanceof MinAlphabeticCharacters) {
				result.setMinAlphabeticCharacters(((MinAlphabeticCharacters) rule).getMin());
				continue;
			}
			
			if (rule instanceof MinDigitCharacters) {
				result.setMinDigitCharacters(((MinDigitCharacters) rule).getMin());
				continue;
			}
			
			if (rule instanceof MinDistinctCharacters) {
				result.setMinDistinctCharacters(((MinDistinctCharacters) rule).getMin());
				continue;
			}

			if (rule instanceof MustContain) {
				MustContain constraint = (MustContain) rule;
				result.setRequiredChars(new String(constraint.getCharList()));
				continue;
			}
			
			if (rule instanceof NotInDictionary) {
				result.setAllowInDictionary(false);
				continue;
			}
			
			if (rule instanceof NotRepeated) {
				result.setRepeatedHistoryLength(((NotRepeated) rule).getHistoryLength());
				continue;
			}
			
			if (rule instanceof NotReversed) {
				result.setReversedHistoryLength(((NotReversed) rule).getHistoryLength());
				continue;
			}
			
			if (rule instanceof NotUserID) {
				result.setAllowUserID(false);
				continue;
			}
			
			if (rule instanceof NotUserIDCaseInsensitive) {
				result.setAllowUserIDCaseInsensitive(false);
				continue;
			}
			
			if (rule instanceof NotUserName) {
				result.setAllowUserName(false);
				continue;
			}
			
			if (rule instanceof NotUserNameCaseInsensitive) {
				result.setAllowUserNameCaseInsensitive(false);
				continue;
			}
			
			if (rule instanceof RestrictedTo) {
				RestrictedTo constraint = (RestrictedTo) rule;
				result.setRestrictedToChars(new String(constraint.getCharList()));
				continue;
			}
			
			if (rule instanceof StartsWithChar) {
				StartsWithChar constraint = (StartsWithChar) rule;
				result.setStartsWithChars(new String(constraint.getCharList()));
				continue;
			}
			
			if (rule instanceof ValidityTimeConstraint) {
				ValidityTimeConstraint constraint = (ValidityTimeConstraint) rule;
				result.setMinValidityPeriod(constraint.getMinTime());
				result.setMaxValidityPeriod(constraint.getMaxTime());
				continue;
			}
			
			// Generic custom rules
			String value = null;
			// Any other rule is kept as a custom rule under its class name. Its parameter is
			// stored only for text-box rule types; otherwise the value is null.
			if (PasswordRulesInfo.isRuleTypeTextBox(rule.getClass().getName()))
				value = rule.getParameter();
			
			result.addCustomRule(rule.getClass().getName(), value);
		}
		
		return result;
	}
}
