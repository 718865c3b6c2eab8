package com.taldetra.sessionapi.provider.orb.translators;

import com.taldetra.sessionapi.info.ImmutableOperatingSystemInfo;
import com.taldetra.sessionapi.info.ImmutableServerInfo;
import com.taldetra.sessionapi.info.OperatingSystemArchitecture;
import com.taldetra.sessionapi.info.OperatingSystemFamily;
import com.taldetra.sessionapi.info.OperatingSystemInfo;
import com.taldetra.sessionapi.info.ServerInfo;
import com.taldetra.sessionapi.info.WpsVersion;
import com.taldetra.sessionapi.provider.orb.OrbWpsSession;

import java.util.Arrays;
import java.util.List;

import wpc.orb.SystemException;

/**
 * Provides informational queries relating to an OrbWpsSession.
 */
public class InfoTranslator extends Translator
{
    /**
     * Constructs a new instance of the InfoTranslator class
     *
     * @param session the WPS session to query
     */
    public InfoTranslator( final OrbWpsSession session )
    {
        super(session);
    }

    /**
     * Queries the operating system properties of the WPS server.
     */
    public OperatingSystemInfo getOperatingSystemInfo()
    {
        try
        {
            // These are three separate server calls. If any one fails, the whole query is
            // abandoned.
            final String osName = getServer().getOSName();
            final String osFamily = getServer().getOSFamily();
            final String osVersion = getServer().getOSVersion();

            return ImmutableOperatingSystemInfo.builder()
                .withName(osName)
                .withVendor("Unknown")
                .withVersion(osVersion)
                .withFamily(OperatingSystemFamily.fromString(osFamily))
                .withArchitecture(OperatingSystemArchitecture.fromString("Unknown"))
                .build();
        }
        catch( final SystemException e )
        {
            throw ExceptionTranslator.asWpsSystemException(e);
        }
    }

    /**
     * Queries the version properties of the WPS server
     *
     * @throws WpsSystemException if given a fatal error by the WPS server
     */
    public WpsVersion getWpsVersion()
    {
        try
        {
            final String versionLong = getSession().getWpsVersionLong();

            // At least five dot-separated integers are expected. For example, "4.3.1.0.1234" gives
            // major 4, minor 3, revision 1, fix 0, build 1234, and any extra parts are ignored.
            // Fewer parts throws IndexOutOfBoundsException and a non-numeric part throws
            // NumberFormatException; neither is caught here.
            final List<String> parts = Arrays.asList(versionLong.split("\\."));
            return
                WpsVersion.builder()
                    .withMajor(Integer.parseInt(parts.get(0)))
                    .withMinor(Integer.parseInt(parts.get(1)))
                    .withRevision(Integer.parseInt(parts.get(2)))
                    .withFix(Integer.parseInt(parts.get(3)))
                    .withBuild(Integer.parseInt(parts.get(4)))
                    .withSuffix("Unknown")
                    .build();
        }
        catch( final SystemException e )
        {
            throw ExceptionTranslator.asWpsSystemException(e);
        }
    }

    /**
     * Queries the information about the server the WPS session is running on.
     *
     * @throws WpsSystemException if the operation could not be completed.
     */
    public ServerInfo getServerInfo()
    {
        try
        {
            // The host name and process id are passed through as the server reports them, with no
            // parsing.
            final String dnsName = getServer().getDnsName();
            final String processId = getServer().getProcessId();
            return ImmutableServerInfo.builder().withExecutionHost(dnsName).withProcessId(processId).build();
        }
        catch( final SystemException e )
        {
            throw ExceptionTranslator.asWpsSystemException(e);
        }
    }
}
