/**
 * Sets the installer's target folder to a fixed path under the current user's home directory;
 * evaluate takes the context and screen from vars and returns null.
 */
public class I4jScript_Internal_61 extends com.install4j.runtime.installer.helper.Script
{
  private static final long serialVersionUID = 1;

  private void eval(com.install4j.api.context.InstallerContext context, com.install4j.api.screens.InstallerScreen screen) throws Exception {
    // The path is joined with a literal "/" rather than the platform separator.
    context.setInstallationDirectory(new java.io.File(com.install4j.api.Util.getUserHome()+"/Acmesoft/MQC"));
  }
  protected java.lang.Object evaluate(Object[] vars) throws Exception {
    eval((com.install4j.api.context.InstallerContext)vars[0], (com.install4j.api.screens.InstallerScreen)vars[1]);
    return null;
  }
}
