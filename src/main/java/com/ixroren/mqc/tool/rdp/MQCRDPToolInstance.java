/*
 * Prepares and launches a remote desktop session for one remote application. Opening and
 * activating both call setupApp, which asks the RDP service to set up the application and, when
 * asked to, copies the tool's user-facing parameters into the RDP_* parameters. Activation first
 * asks the service to make the app visible, which records the app manager path. It then either
 * updates the running session or builds a new one: it writes RDP_APP_PATH and RDP_APP_MODE,
 * refreshes the template and starts the process. On macOS it then swaps the tracked PID for the
 * newest matching process.
 */
package com.ixroren.mqc.tool.rdp;

import com.ixroren.mqc.core.data.MQCData;
import com.ixroren.mqc.service.rdp.MQCRDPServiceConsumer;
import com.ixroren.mqc.tool.meta.MQCMetaToolInstance;
import com.ixroren.mqc.util.IntegerUtil;
import com.ixroren.mqc.util.MQCResult;
import com.ixroren.mqc.util.MQCStringUtil;
import com.ixroren.mqc.util.MQCSystemUtil;
import com.ixroren.mqc.util.json.MQCJSONUtil;

import java.util.logging.Level;

public class MQCRDPToolInstance extends MQCMetaToolInstance {
    public MQCRDPToolInstance() {
    }

    // Application manager path
    private String m_strAppManagerPath = null;

    private void setAppManagerPath(String strPath) {
        m_strAppManagerPath = strPath;
    }

    private String getAppManagerPath() {
        return m_strAppManagerPath;
    }

    @Override
    public boolean onOpen() {
        // PATH is wrapped in double quotes after SHOWONLY, so the path goes as one quoted value;
        // the leading space separates it from whatever the template puts before it.
        String strAppPath = this.getParameterManager().getParamValue( "PATH" );
        getParameterManager().setParamValue( "RDP_APP_PARAMS", " SHOWONLY \"" + strAppPath + "\"" );

        // Full setup (not update-only) and writing of the RDP_* parameters must happen before
        // super.onOpen so the opened tool sees them.
        setupApp( false, true );
        this.log( Level.INFO, "Open OK" );
        return super.onOpen();
    }

    @Override
    public boolean onActivate() {
        boolean bSuccess = false;

        // Make the app visible on the host
        this.setAppVisible( true );

        // Read before super.onActivate is called, so it reflects whether a session already
        // existed.
        boolean bIsAlreadyActive = super.isActive();
        boolean bFC = this.getTool().getSession().getInfo().isFileCompressionSupported();
        this.log( Level.INFO, "onActivate() => Compression is " + (bFC ? "On" : "Off"));

        // On macOS the create path is always taken, even for an already active tool, so a new
        // process is started and its PID looked up.
        if( MQCSystemUtil.isMacOSX() )
            bIsAlreadyActive = false;

        if( bIsAlreadyActive ) {
            this.log( Level.INFO, "Update Session" );

            // Update
            setupApp( true, false );
            // The update path only asks the service to update and leaves the RDP_* parameters as
            // they were.
            bSuccess = super.onActivate();
        } else {
            this.log( Level.INFO, "Create Session" );

            // Create
            setupApp( false, true );

            // Comes from the setAppVisible call at the start of this method; if that call failed,
            // the value from an earlier successful call (or null) is used.
            String strAppManagerPath = getAppManagerPath();
            String strAppMode = getParameterManager().getParamValue( "DISPLAY_MODE" );
            boolean bAppMode = MQCStringUtil.compareStringsNoCase(strAppMode, "SingleApp");
            // Only a DISPLAY_MODE of "SingleApp" (any case, e.g. "singleapp") passes the manager
            // path with mode 1; any other value clears the path and sends mode 0.
            int iAppMode = (bAppMode ? 1 : 0);
            if( bAppMode == false )
                strAppManagerPath = "";

            getParameterManager().setParamValue( "RDP_APP_PATH", strAppManagerPath );
            getParameterManager().setParamValue( "RDP_APP_MODE", iAppMode );

            // Use the RDC settings to reflect changes from above
            refreshTemplate();

            // Start new RDC process
            bSuccess = super.onActivate();

            // Has an effect only on macOS, and must follow super.onActivate because it searches
            // for the process that call just started.
            MacOSCreateSession();
        }

        return bSuccess;
    }

    /**
     * Hides the settings window on a background thread after a 2000 ms delay.
     */
    private void MacOSUpdateSession() {
        MacOSHideRDCSettingsWindow( 2000 );
    }

    private void MacOSCreateSession() {
        MacOSUpdateRDPProcess();
    }

    /**
     * Polls up to five times, waiting 1000 ms after each miss, so activation can block for about
     * five seconds. It looks for the newest process run from the bundled executable under the tool
     * root. A found ID replaces the tracked PID, so later calls such as hiding the settings window
     * target it. If none is found the PID is left unchanged.
     */
    private void MacOSUpdateRDPProcess() {
        if( MQCSystemUtil.isMacOSX() ) {
            int iCount = 5;
            while( iCount-- > 0 ) {
                String strExecutablePath =
                        ((MQCRDPToolInfo)this.getToolInfo())
                                .getRootDirectory() +
                                "/tools/rdp/Microsoft Remote Desktop.app/Contents/MacOS/Microsoft Remote Desktop";

                long lPID = MQCRDPMacOSUtil.findMacOSLatestRDPProcessID( strExecutablePath );
                if( lPID != 0 ) {
                    // Found
                    this.getProcess().replacePID( lPID );
                    this.log( Level.INFO, "PID replaced (" + lPID + ")" );
                    break;
                }

                this.log( Level.INFO, "PID not found, wait and try again" );

                // Wait before retry
                MQCSystemUtil.waitFixed( 1000 );
            }
        }
    }

    /**
     * Runs on a new thread so the caller is not held up by the delay. A delay of zero or less
     * hides at once. The PID is read only when the thread reaches the hide call, after the wait.
     */
    private void MacOSHideRDCSettingsWindow( int lDelayMS ) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Hide RDC settings window
                {
                    if( lDelayMS > 0 ) {
                        // Wait before hiding
                        MQCSystemUtil.waitFixed( lDelayMS );
                    }

                    // Hide settings window
                    MQCRDPMacOSUtil.hideRDCSettingsWindow( getProcess().getPID() );
                }
            }
        }).start();
    }

    private String getFilteredUsername() {
        // Compute username
        String strUsername = getTool().getUsername();

        // Filter username
        strUsername = strUsername.replace( '@', '.' );

        return strUsername;
    }

    /**
     * Unlike setupApp, this passes the login name unfiltered, with '@' kept.
     */
    private boolean setAppVisible(boolean bVisible) {
        String strUsername  = getTool().getUsername();
        String strPath      = getParameterManager().getParamValue( "PATH" );
        return setAppVisible( bVisible, strUsername, strPath );
    }

    /**
     * Creates a new service consumer per call. On success it stores "info.app-manager-path" from
     * the response; on failure the earlier path is kept and only a log line is written.
     */
    private boolean setAppVisible( boolean bVisible, String strUsername, String strPath ) {
        boolean bSuccess = false;

        MQCRDPServiceConsumer pRDPServiceConsumer = new MQCRDPServiceConsumer( getTool().getConnection() );
        MQCResult pResult = pRDPServiceConsumer.setAppVisible( bVisible, strUsername, strPath );
        if( pResult.isSuccess() ) {
            // Get app manager path
            setAppManagerPath( MQCJSONUtil.getStringParam( pResult.getData(), "info.app-manager-path" ) );

            // Success
            log( Level.FINE, "SetAppVisible [Visible=" + bVisible + "Path=" + strPath + "] OK" );
            bSuccess = true;
        } else {
            // Failed
            log( Level.INFO, "SetAppVisible [Visible=" + bVisible + ", Path=" + strPath + "] Failed (Error:" + pResult.getErrorCode() + " '" + pResult.getErrorMsg() + "' )" );
        }

        return bSuccess;
    }

    /**
     * bUpdateOnly is forwarded to the service; bUpdateParams decides whether the RDP_* parameters
     * are rewritten from the response and tool parameters. A failed service call is only logged
     * and changes no parameters.
     */
    private void setupApp( boolean bUpdateOnly, boolean bUpdateParams ) {
        MQCRDPServiceConsumer pConsumer = new MQCRDPServiceConsumer( this.getTool().getConnection() );

        // Update
        String strUsername          = getFilteredUsername(); // Take username from auth
        boolean bUseSingleSignOn    = getParameterManager().getParamValueAsBool( "SINGLE_SIGNON" );
        String strUsernameParam     = getParameterManager().getParamValue( "USERNAME" );
        String strDisplayMode       = getParameterManager().getParamValue( "DISPLAY_MODE" );
        String strRemoteAppPath     = getParameterManager().getParamValue( "PATH" );
        MQCData pCredentials        = null;

        // Did we set a free username ? Then take this - instead of single sign on user name
        if( bUseSingleSignOn == false &&
                MQCStringUtil.isEmpty( strUsernameParam ) == false ) {
            // Without single sign-on, a non-empty USERNAME parameter wins; otherwise the filtered
            // login name is used. Credentials are sent only with single sign-on, else null.
            strUsername = strUsernameParam;
        }

        if( bUseSingleSignOn ) {
            // Get credentials
            pCredentials = this.getTool().getEncryptedCredentials();
        }

        MQCResult pResult = pConsumer.setupApplication( strUsername, pCredentials, strRemoteAppPath, strDisplayMode, bUpdateOnly );
        if( pResult.isSuccess() ) {
            // Username
            //  - The returned username is not used, the requested one is kept
            //  - With single sign-on the returned domain is prepended
            //  - Otherwise the account is treated as local to the target
            String strTSUsername = MQCJSONUtil.getStringParam( pResult.getData(), "info.username" );
            String strTSDomain = MQCJSONUtil.getStringParam( pResult.getData(), "info.domain" );
            // Falls back to 3389 when the response has no "info.port".
            int iTSPort = MQCJSONUtil.getIntegerParam( pResult.getData(), "info.port", 3389 );

            if( bUpdateParams ) {
                //
                // Domain/security
                //
                if( !MQCStringUtil.isEmpty( strTSDomain ) &&
                    bUseSingleSignOn ) {
                    // Specify domain if we use single sign on
                    this.getParameterManager().setParamValue( "RDP_DOMAIN", strTSDomain );
                    // Example: single sign-on with domain "CORP" and user "jane.corp.com" gives
                    // "CORP\jane.corp.com".
                    this.getParameterManager().setParamValue( "RDP_USERNAME", strTSDomain + "\\" + strUsername );
                }
                else {
                    // Local (or manually configured remote)
                    if( !MQCStringUtil.isEmpty( strUsername ) &&
                        !MQCStringUtil.isEmpty( strUsername.trim() ) ) {
                        // Without single sign-on or a returned domain, the name is prefixed with
                        // ".\"; a blank or whitespace-only name leaves RDP_USERNAME as it was.
                        this.getParameterManager().setParamValue( "RDP_USERNAME", ".\\" + strUsername );
                    }
                }

                //
                // Configuration
                //
                boolean bEnableMultimon;

                bEnableMultimon = this.getParameterManager().getParamValueAsBool( "USE_MULTIMON" );
                this.getParameterManager().setParamValue( "RDP_MULTIMON", bEnableMultimon ? "1" : "0" );

                boolean bRedirectPrinters = this.getParameterManager().getParamValueAsBool( "REDIRECT_PRINTERS" );
                this.getParameterManager().setParamValue( "RDP_REDIRECT_PRINTERS", bRedirectPrinters ? "1" : "0" );

                boolean bRedirectDrives = this.getParameterManager().getParamValueAsBool( "REDIRECT_DRIVES" );
                // Drive and device redirection use "*" for on and an empty string for off, while
                // the other switches use "1" and "0".
                this.getParameterManager().setParamValue( "RDP_REDIRECT_DRIVES",bRedirectDrives ? "*" : "" );

                boolean bRedirectDevices = this.getParameterManager().getParamValueAsBool( "REDIRECT_DEVICES" );
                this.getParameterManager().setParamValue( "RDP_REDIRECT_DEVICES", bRedirectDevices ? "*" : "" );

                boolean bRedirectClipboard = this.getParameterManager().getParamValueAsBool( "REDIRECT_CLIPBOARD" );
                this.getParameterManager().setParamValue( "RDP_REDIRECT_CLIPBOARD", bRedirectClipboard ? "1" : "0" );

                String strKeyboardHook = this.getParameterManager().getParamValue( "KEYBOARD_HOOK" );
                // Keyboard hook and both audio modes are copied unchanged, so their values must
                // already be in the form the template expects.
                this.getParameterManager().setParamValue( "RDP_KEYBOARD_HOOK", strKeyboardHook );

                String strAudioPlaybackMode = this.getParameterManager().getParamValue( "AUDIO_PLAYBACK" );
                this.getParameterManager().setParamValue( "RDP_AUDIO_PLAYBACK", strAudioPlaybackMode );

                String strAudioRecordingMode = this.getParameterManager().getParamValue( "AUDIO_CAPTURE" );
                this.getParameterManager().setParamValue( "RDP_AUDIO_CAPTURE", strAudioRecordingMode);

                String strScreenSize = this.getParameterManager().getParamValue( "SCREEN_SIZE" );
                // SCREEN_SIZE is a row index into the table below, not a width or height.
                this.getParameterManager().setParamValue( "RDP_SCREEN_MODE", getRDPScreenMode( strScreenSize ) );
                this.getParameterManager().setParamValue( "RDP_SCREEN_WIDTH", getRDPScreenWidth( strScreenSize ) );
                this.getParameterManager().setParamValue( "RDP_SCREEN_HEIGHT", getRDPScreenHeight( strScreenSize ) );

                // Written as a string, built from the port returned by the service or the 3389
                // default.
                this.getParameterManager().setParamValue( "TARGET-PORT", "" + iTSPort );
            }

            this.log( Level.INFO, "setupApp OK [Port=" + iTSPort + ", UpdateOnly=" + bUpdateOnly + ", UpdateParams=" + bUpdateParams + "]" );
        } else {
            this.log( Level.INFO, "setupApp OK [UpdateOnly=" + bUpdateOnly + ", UpdateParams=" + bUpdateParams + "] Failed (Error=" + pResult.getErrorCode() + " '" + pResult.getErrorMsg() + "')" );
        }
    }

    /**
     * Row 0 stands for full screen, with its 0x0 size written as-is; every other row is a
     * width/height pair chosen by the SCREEN_SIZE parameter's index.
     */
    private int[][] SCREEN_SIZE = {
            {           0,          0 },
            {        1920,       1080 },
            {        1680,       1050 },
            {        1400,       1050 },
            {        1440,        900 },
            {        1366,        768 },
            {        1280,       1024 },
            {        1280,        800 },
            {        1280,        768 },
            {        1280,        720 },

            {        1024,        768 },
            {         800,        600 },
            {         640,        480 }
    };

    private int getRDPScreenIndex( String strScreenSize ) {
        int iIndex = 0;
        iIndex = IntegerUtil.parseInt( strScreenSize, 10, 0 );
        // Indices at or above the table length (13 rows) fall back to row 1, so "3" gives
        // 1400x1050 and "20" gives 1920x1080.
        if( iIndex >= SCREEN_SIZE.length )
            iIndex = 1; // 1920x1080
        return iIndex;
    }

    private String getRDPScreenMode( String strScreenSize ) {
        // 1 = windowed
        // 2 = full
        return getRDPScreenIndex( strScreenSize ) == 0 ? "2" : "1";
    }

    private int getRDPScreenWidth( String strScreenSize ) {
        int iIndex = 0;
        iIndex = getRDPScreenIndex( strScreenSize );
        return SCREEN_SIZE[iIndex][0];
    }

    private int getRDPScreenHeight( String strScreenSize ) {
        int iIndex = 0;
        iIndex = getRDPScreenIndex( strScreenSize );
        return SCREEN_SIZE[iIndex][1];
    }
}
