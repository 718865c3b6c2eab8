package com.taldetra.sessionapi.provider.orb.translators;

import com.taldetra.sessionapi.NameValuePair;
import com.taldetra.sessionapi.macro.AutomaticMacroVariableException;
import com.taldetra.sessionapi.macro.MacroVar;
import com.taldetra.sessionapi.macro.ReadOnlyMacroVariableException;
import com.taldetra.sessionapi.provider.orb.OrbWpsSession;

import java.util.ArrayList;
import java.util.List;

import wpc.orb.StringHolder;
import wpc.orb.SystemException;

import wps.server.MacroVariableInfo;
import wps.server.MacroVariableType;
import wps.server.NoClearAutomaticMacroVariable;
import wps.server.ReadonlyAutomaticMacroVariable;
import wps.server.Session;
import wps.server.UnmappableString;

/**
 * Translates between the Session API representation of Macro Variables and the SPI representation.
 */
public class MacroTranslator extends Translator {    
    
    /**
     * Represents the state for rolling back macro variables. 
     * 
     * Captures the state of a set of macro variables as they are saved. 
     * Then has a method to roll back to the earlier state. 
     * 
     * Most typically needed when updating a collection of macro 
     * variables: if any of the set operations fails, rolls back to the 
     * state before the update was started.  
     * 
     * Keeps track not just of the values of variables that exist but 
     * their non-existence as well.
     */
    private static class Rollback {
        
        private final Session session;
        private final List<NameValuePair> vars = new ArrayList<>();
        
        public Rollback(Session session) {
            this.session = session;
        }
        
        /**
         * Must run before the variable is set, so the value from before the update is captured.
         */
        public void save(String varName) {
            try {
                StringHolder varValue = new StringHolder();
                boolean exists = session.tryGetMacroVariable(varName, varValue);
                if (exists) {
                    vars.add(new NameValuePair(varName, varValue.value));
                } else {
                    vars.add(new NameValuePair(varName, null));
                }
            } catch (UnmappableString e) {
                // Record the variable as not existing
                vars.add(new NameValuePair(varName, null));
            } catch (SystemException e) {
                throw ExceptionTranslator.asWpsSystemException(e);
            }
        }
        
        /**
         * The last entry is dropped because it belongs to the set that did not complete. Entries
         * are then replayed newest first, so a variable set twice ends at its value from before
         * the update.
         */
        public void restoreAllButLast() {
            // unsave the last operation (which has either failed or its result is not needed)
            if (!vars.isEmpty()) {
                vars.remove(vars.size() - 1);
            }
            
            for (int i = vars.size() - 1; i >= 0; i--) {
                NameValuePair nvp = vars.get(i);
                // A clear or set that fails with one of the three ignored exceptions skips that
                // entry; the others are still restored.
                try {
                    if (nvp.getValue() == null) {
                        session.clearMacroVariable(nvp.getName());
                    } else {
                        session.setMacroVariable(nvp.getName(), nvp.getValue());
                    }
                } catch (NoClearAutomaticMacroVariable e) {
                    // Ignored: the rollback goes on
                } catch (ReadonlyAutomaticMacroVariable e) {
                    // Ignored: the rollback goes on
                } catch (UnmappableString e) {
                    // Ignored: the rollback goes on
                } catch (SystemException e) {
                    // This is reached from updateMacroVars' finally block, so this exception replaces
                    // the one that triggered the rollback.
                    throw ExceptionTranslator.asWpsSystemException(e);
                }
            }
        }
    }
    
    public MacroTranslator(OrbWpsSession session) {
        super(session);
    }
        
    /**
     * Automatic variables are reported with scope "AUTOMATIC". Every other type is reported as
     * "USER".
     */
    public List<MacroVar> getMacroVars() {
        try {
            MacroVariableInfo[] macroVarInfo = getSession().getAllMacroVariables();
            List<MacroVar> macroVars = new ArrayList<>(macroVarInfo.length);
            for (MacroVariableInfo rawMacroVar : macroVarInfo) {
                macroVars.add(new MacroVar.Builder()
                        .withScope(toScope(rawMacroVar.type))
                        .withName(rawMacroVar.name)
                        .withValue(rawMacroVar.value)
                        .build());
            }
            return macroVars;
        } catch (SystemException e) {
            throw ExceptionTranslator.asWpsSystemException(e);
        }
    }
    
    /**
     * Returns null when the variable does not exist. A name the server cannot map raises a session
     * exception rather than returning null.
     */
    public String getMacroVar(String macroVarName) {
        try {
            StringHolder varValue = new StringHolder();
            boolean exists = getSession().tryGetMacroVariable(macroVarName, varValue);
            if (!exists) {
                return null;
            }
            return varValue.value;
        } catch (UnmappableString e) {
            throw ExceptionTranslator.asWpsSessionException(e);
        } catch (SystemException e) {
            throw ExceptionTranslator.asWpsSystemException(e);
        }
    }
    
    public void setMacroVar(String macroVarName, String macroVarValue)
            throws AutomaticMacroVariableException, ReadOnlyMacroVariableException {
        try {
            getSession().setMacroVariable(macroVarName, macroVarValue);
        } catch (ReadonlyAutomaticMacroVariable e) {
            throw ExceptionTranslator.asWpsSessionException(e);
        } catch (UnmappableString e) {
            throw ExceptionTranslator.asWpsSessionException(e);
        } catch (SystemException e) {
            throw ExceptionTranslator.asWpsSystemException(e);
        }
    }
    
    public void deleteMacroVar(String macroVarName)
        throws AutomaticMacroVariableException, ReadOnlyMacroVariableException {
        try {
            getSession().clearMacroVariable(macroVarName);
        } catch (NoClearAutomaticMacroVariable e) {
            throw ExceptionTranslator.asWpsSessionException(e);
        } catch (UnmappableString e) {
            throw ExceptionTranslator.asWpsSessionException(e);
        } catch (SystemException e) {
            throw ExceptionTranslator.asWpsSystemException(e);
        }
    }

    /**
     * Sets the variables in list order. If any set fails, the variables already set in this call
     * are put back to their earlier values, or cleared if they were new. For example, with [A, B,
     * C], if C fails, A and B are restored. An empty list changes nothing.
     */
    public void updateMacroVars(List<NameValuePair> macroVars)
            throws AutomaticMacroVariableException, ReadOnlyMacroVariableException {
        // The flag is checked in finally, so rollback also runs for unchecked exceptions, not only
        // the ones caught here.
        boolean success = false;
        Session session = getSession();
        Rollback rollback = new Rollback(session);
        try {
            for (NameValuePair nvp : macroVars) {
                rollback.save(nvp.getName());
                session.setMacroVariable(nvp.getName(), nvp.getValue());
            }
            success = true;
        } catch (ReadonlyAutomaticMacroVariable e) {
            throw ExceptionTranslator.asWpsSessionException(e);
        } catch (UnmappableString e) {
            throw ExceptionTranslator.asWpsSessionException(e);
        } catch (SystemException e) {
            throw ExceptionTranslator.asWpsSystemException(e);
        } finally {
            if (!success) {
                rollback.restoreAllButLast();
            }
        }
    }

    private String toScope(MacroVariableType spiType) {
    	if (spiType == MacroVariableType.MacroVariableAutomatic)
    		return "AUTOMATIC";
    	return "USER";
    }
}
