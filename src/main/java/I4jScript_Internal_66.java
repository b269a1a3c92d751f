/**
 * Unpacks the zip archive bundled in the installation directory into tools/rdp, creating that
 * folder first, and waits for unzip to finish before returning true.
 */
public class I4jScript_Internal_66 extends com.install4j.runtime.installer.helper.Script
{
  private static final long serialVersionUID = 1;


private boolean eval(com.install4j.api.context.InstallerContext context, com.install4j.api.actions.InstallAction action) throws Exception  {
String rdp = (String)context.getVariable("sys.installationDir") + "/MicrosoftRemoteDesktop.zip";
// The trailing slash marks dst as a folder; mkdirs then creates any missing parents and does
// nothing if it already exists.
String dst = (String)context.getVariable("sys.installationDir") + "/tools/rdp/";

(new java.io.File(dst)).mkdirs();

// extract the bundled archive into the tools folder
Runtime.getRuntime().exec(new String[]{"unzip","-uo", rdp,"-d",dst}).waitFor();
  // The -uo flags update and overwrite existing files without prompting; unzip's exit status is
  // ignored, so true is returned either way.
  return true;
}
  protected Object evaluate(Object[] vars) throws Exception {
    return com.install4j.runtime.util.PrimitiveWrapper.wrap(eval((com.install4j.api.context.InstallerContext)vars[0], (com.install4j.api.actions.InstallAction)vars[1]));
  }
}
