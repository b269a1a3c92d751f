/**
 * Clears the way for a fresh install by moving any existing tools/rdp folder under the
 * installation directory into the user's .Trash folder, then reports success.
 */
public class I4jScript_Internal_62 extends com.install4j.runtime.installer.helper.Script
{
  private static final long serialVersionUID = 1;

  private boolean eval(com.install4j.api.context.InstallerContext context, com.install4j.api.actions.InstallAction action) throws Exception  {
    String rdp= (String)context.getVariable("sys.installationDir") + "/tools/rdp";
    // The trash target name ends with the context object's hash code, so each context gets its own
    // target name.
    String trash = com.install4j.api.Util.getUserHome() + "/.Trash/" + context.hashCode();

    // move an existing RDP tools folder to the user's trash
    if((new java.io.File(rdp)).exists())
    {
       // waitFor blocks until mv exits, but its exit code is not read, so true is returned whether
       // or not the move worked.
       Runtime.getRuntime().exec(new String[]{"mv", "-f", rdp, trash}).waitFor();
    }
    return true;
   }
  protected Object evaluate(Object[] vars) throws Exception {
    return com.install4j.runtime.util.PrimitiveWrapper.wrap(eval((com.install4j.api.context.InstallerContext)vars[0], (com.install4j.api.actions.InstallAction)vars[1]));
  }
}
