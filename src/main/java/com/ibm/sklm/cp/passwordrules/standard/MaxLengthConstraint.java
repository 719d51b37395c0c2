package com.ibm.sklm.cp.passwordrules.standard;

import com.ibm.sklm.cp.passwordrules.IncompatibleRulesException;
import com.ibm.sklm.cp.passwordrules.InvalidPasswordException;
import com.ibm.sklm.cp.passwordrules.LexicalRule;
import com.ibm.sklm.cp.passwordrules.PasswordGeneratorInterface;
import com.ibm.sklm.cp.passwordrules.RuleInterface;
import com.ibm.sklm.cp.passwordrules.UserProfileContextInterface;

/**
 * This rule can be used to enforce an upper limit
 * on the number of characters in a password.
 */
public class MaxLengthConstraint extends LexicalRule {

    private static final long serialVersionUID = -4758248152930277810L;
    
    /**
     * Field TOO_LONG.
     */    
    public static final String TOO_LONG = "com.ibm.sklm.cp.passwordrules.MaxLengthConstraint.TOO_LONG";
    
    /**
     * Field max.
     */
    private int max = Integer.MAX_VALUE;

    
    /**
     * Default constructor for MaxLengthConstraint.
     */
    public MaxLengthConstraint() {
    }

    /**
     * Constructor for MaxLengthConstraint.
     * @param max int
     */
    public MaxLengthConstraint(int max) {
        this.max = max;
    }

    /**
     * Returns the max allowed number of characters.
     * @return int
     */
    public int getMax() {
        return max;
    }

    /**
     * Method constrain.
     * @param gen PasswordGeneratorInterface
     */
    public void constrain(PasswordGeneratorInterface gen) {

        // The default Integer.MAX_VALUE means no limit. That value, and a max of 0 or below, leave
        // the generator's length unchanged.
        if(max > 0 && max != Integer.MAX_VALUE) {
            gen.setLength(max);
        } 
    }

    /**
     * Method validate.
     * @param password String
     * @param upci UserProfileContextInterface
     * @return boolean
     * @throws InvalidPasswordException
     */
    public boolean validate(String password, UserProfileContextInterface upci) throws InvalidPasswordException {
        // With a max of 0 only the empty password passes. With a negative max every password
        // fails.
        boolean result = password.length() <= max;       
        
        if(result == false) {
            throw new InvalidPasswordException(this, TOO_LONG);
        }
        
        return result;
    }

    /**
     * Method join.
     * @param r RuleInterface
     * @return boolean
     * @throws IncompatibleRulesException
     */
    public boolean join(RuleInterface r) throws IncompatibleRulesException {

        if(r instanceof MaxLengthConstraint) {
            int newMax = ((MaxLengthConstraint)r).getMax();
            // The tighter limit is kept. Example: 20 joined with 12 gives 12. A negative max from
            // either side wins, after which validate rejects everything.
            max = Math.min(max, newMax);
            return true;
        } 
        
        return false;
    }
}
