/**
 * Builds the command-line arguments passed on to the next installer run, always ending with -dir
 * and the current installation path; unattended mode is checked first, so it wins over console
 * mode.
 */
public class I4jScript_Internal_80 extends com.install4j.runtime.installer.helper.Script
{
  private static final long serialVersionUID = 1;

  private Object eval(com.install4j.api.context.InstallerContext context, com.install4j.api.actions.InstallAction action) throws Exception {
    String installDir = context.getInstallationDirectory().getPath();
    if (context.isUnattended()) {
      // Unattended mode adds -q and -wait 20, for example {"-q","-wait","20","-dir","/opt/app"}
      // when installDir is "/opt/app".
      return new String[]{"-q", "-wait", "20", "-dir", installDir};
    }
    else if (context.isConsole())
    {
      // Console mode only adds -c before the directory arguments.
      return new String[]{"-c", "-dir", installDir};
    }
    else {
      return new String[]{"-dir", installDir};
    }
  }
  protected Object evaluate(Object[] vars) throws Exception {
    return com.install4j.runtime.util.PrimitiveWrapper.wrap(eval((com.install4j.api.context.InstallerContext)vars[0], (com.install4j.api.actions.InstallAction)vars[1]));
  }
}
