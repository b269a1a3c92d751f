/**
 * Returns true unless the compiler variable MEDIA_TYPE equals "LEGACY" in any letter case, making
 * it the exact inverse of I4jScript_Internal_65; an unset (null) MEDIA_TYPE therefore yields true.
 */
public class I4jScript_Internal_64 extends com.install4j.runtime.installer.helper.Script
{
  private static final long serialVersionUID = 1;

  private boolean eval(com.install4j.api.context.InstallerContext context, com.install4j.api.actions.InstallAction action) throws Exception {
    return !"LEGACY".equalsIgnoreCase(context.getCompilerVariable("MEDIA_TYPE"));
     
  }
  protected Object evaluate(Object[] vars) throws Exception {
    return com.install4j.runtime.util.PrimitiveWrapper.wrap(eval((com.install4j.api.context.InstallerContext)vars[0], (com.install4j.api.actions.InstallAction)vars[1]));
  }
}
