/**
 * Context-only condition that returns true exactly when "updateDescriptorEntry" is non-null and
 * false otherwise, so it can gate actions that read the entry.
 */
public class I4jScript_Internal_78 extends com.install4j.runtime.installer.helper.Script
{
  private static final long serialVersionUID = 1;

  private boolean eval(com.install4j.api.context.InstallerContext context) throws Exception {
     if (context.getVariable("updateDescriptorEntry") != null) return true;
  return false;
  }
  protected Object evaluate(Object[] vars) throws Exception {
    return com.install4j.runtime.util.PrimitiveWrapper.wrap(eval((com.install4j.api.context.InstallerContext)vars[0]));
  }
}
