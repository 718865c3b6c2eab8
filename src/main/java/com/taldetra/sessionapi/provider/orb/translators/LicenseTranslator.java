/*
 * Builds a LicenseInfo from the server's setinit record, its edition flags and its licensed
 * product list, rethrowing any SystemException as a WPS system exception. The setinit operating
 * system text is split on commas and each token is mapped to an OperatingSystemFamily, while
 * product records are reduced to their names. Nothing is cached, so each call queries the session
 * again.
 */
package com.taldetra.sessionapi.provider.orb.translators;

import com.taldetra.sessionapi.info.OperatingSystemFamily;
import com.taldetra.sessionapi.license.ImmutableLicenseInfo;
import com.taldetra.sessionapi.license.LicenseInfo;
import com.taldetra.sessionapi.provider.orb.OrbWpsSession;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import wpc.orb.SystemException;

import wps.server.LicensedProductInfo;
import wps.server.SetinitInfo;

/**
 * Provides information about the license under which this WPS server is operating
 */
public class LicenseTranslator extends Translator
{
    /**
     * Construct a new instance of LicenseTranslator for the given OrbWpsSession
     *
     * @param session the OrbWpsSession to work against
     */
    public LicenseTranslator( final OrbWpsSession session )
    {
        super(session);
    }

    /**
     * Retrieves basic and detailed information about the active licence.
     * @return the licence information
     */
    public LicenseInfo getLicenseInfo()
    {
        try
        {
            // Three separate session queries are made up front; a fourth, getLicensedProducts,
            // runs inside the builder chain, and a SystemException from any of them aborts the
            // whole build.
            final SetinitInfo setinit = getSession().getSetinitInfo();
            final boolean isExpress = getSession().isExpressEdition();
            final boolean isCommunity = getSession().isCommunityEdition();

            // The split drops commas and the whitespace around them, so "WIN, LIN 64" becomes the
            // tokens "WIN" and "LIN 64".
            return new ImmutableLicenseInfo.Builder()
                .withLicensedTo(setinit.licensedTo)
                    .withLicensedOperatingSystems(toOsList(setinit.osName.split("\\s*,\\s*")))
                    .withLicensedModules(toProductList(getSession().getLicensedProducts()))
                    .withExpiryDate(setinit.expiryDate)
                    .withSiteNumber(setinit.siteNumber)
                    .withLicenseNumber(setinit.licenseNumber)
                    .withKeyNumber(setinit.keyNumber)
                    .withGracePeriodDays(setinit.graceDays)
                    .withWarningPeriodDays(setinit.warnDays)
                    .withMaxCpuCount(setinit.maxCpuCount)
                    .withMaxMemory(setinit.maxMemory)
                    .withIsExpressEdition(isExpress)
                    .withIsCommunityEdition(isCommunity)
                    .build();
        }
        catch( final SystemException e )
        {
            throw ExceptionTranslator.asWpsSystemException(e);
        }
    }
    
    private List<OperatingSystemFamily> toOsList( final String[] licensedOs )
    {
        // A set collapses aliases of one family, so "WIN, WINDOWS, LINUX" yields two entries; the
        // returned list follows HashSet iteration order, not input order.
        final Set<OperatingSystemFamily> families = new HashSet<OperatingSystemFamily>();
        
        for( String os : licensedOs )
        {       
            // Upper-casing makes matching case-insensitive, so "lin x64" matches the "LIN X64"
            // label and maps to LINUX.
            switch( os.toUpperCase() )
            {   
                case "WIN":
                case "WINDOWS":
                    families.add( OperatingSystemFamily.WINDOWS );
                    break;
                    
                case "LIN":
                case "LIN 32":
                case "LIN X86":
                case "LIN 64":
                case "LIN X64":
                case "LIN P64":
                case "LIN P64LE":
                case "LIN AARCH64":
                case "LINUX":
                    families.add( OperatingSystemFamily.LINUX );
                    break;
                    
                // Only the exact token "AIX 64" maps to AIX; a bare "AIX" falls through to the
                // default branch.
                case "AIX 64":
                    families.add( OperatingSystemFamily.AIX );
                    break;
                    
                case "MAC":
                case "MAC X86":
                case "MAC X64":
                case "MACOSX":
                    families.add( OperatingSystemFamily.MACOSX );
                    break;
                    
                case "OS":
                case "ZOS":
                    families.add( OperatingSystemFamily.ZSERIES );
                    break;
                    
                // Unrecognised tokens are skipped silently, so the result can be empty when no
                // token matches.
                default:
                    break;
            }
        }
        
        return new ArrayList<>( families );
    }
    
    private List<String> toProductList( final LicensedProductInfo[] licensedProducts )
    {
        // One name per product record, in the order the server returned them; duplicates are kept.
        final List<String> products = new ArrayList<String>( licensedProducts.length );
        
        for( LicensedProductInfo product : licensedProducts )
        {
            products.add( product.name );
        }
        
        return products;
    }
}
