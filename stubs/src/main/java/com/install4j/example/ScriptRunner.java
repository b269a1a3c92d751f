/* Example program, not part of install4j: plays the installer's part for the compiled installer scripts
 * (I4jScript_Internal_*). It holds the variables the scripts read, runs each script against a temporary
 * home folder (so the scripts' mv/unzip/open commands touch nothing outside it) and prints what each returns.
 * Run: mvn -q compile && java -cp target/classes com.install4j.example.ScriptRunner */
package com.install4j.example;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import com.install4j.api.actions.InstallAction;
import com.install4j.api.context.ControlButtonType;
import com.install4j.api.context.InstallerContext;
import com.install4j.api.context.UninstallerContext;
import com.install4j.api.context.WizardContext;
import com.install4j.api.formcomponents.FormComponent;
import com.install4j.api.formcomponents.FormEnvironment;
import com.install4j.api.screens.Console;
import com.install4j.api.screens.InstallerScreen;
import com.install4j.api.update.UpdateDescriptor;
import com.install4j.api.update.UpdateDescriptorEntry;
import com.install4j.runtime.installer.helper.Script;

public class ScriptRunner {

    /** The running installer (or uninstaller): its variables, flags, wizard and console. */
    public static class Installer implements InstallerContext, UninstallerContext, WizardContext, Console {
        public final Map<String, Object> variables = new HashMap<>();
        public final Map<String, String> compilerVariables = new HashMap<>();
        public final Map<ControlButtonType, Boolean> buttons = new EnumMap<>(ControlButtonType.class);
        public boolean unattended;
        public boolean console;
        /** The console's answer to yes/no questions; null takes the question's default. */
        public Boolean answer;
        public String lastQuestion;
        public int screen;

        public Installer(File installationDir) {
            setInstallationDirectory(installationDir);
        }

        public Object getVariable(String name) { return variables.get(name); }
        public String getCompilerVariable(String name) { return compilerVariables.get(name); }
        public boolean isUnattended() { return unattended; }
        public boolean isConsole() { return console; }
        public File getInstallationDirectory() { return new File((String) variables.get("sys.installationDir")); }
        public void setInstallationDirectory(File dir) { variables.put("sys.installationDir", dir.getPath()); }
        public String getApplicationName() { return "MyQuickCloud"; }
        public WizardContext getWizardContext() { return this; }
        public void setControlButtonVisible(ControlButtonType button, boolean visible) { buttons.put(button, visible); }

        public String getMessage(String key, Object... args) {
            String text = "ConfirmUninstall".equals(key)
                ? "Are you sure you want to completely remove {0} and all of its components?" : key;
            return MessageFormat.format(text, args);
        }

        public void goForward(int screens, boolean checkCondition, boolean executeActions) {
            screen += screens;
        }

        public boolean askYesNo(String message, boolean defaultValue) {
            lastQuestion = message;
            boolean yes = answer != null ? answer : defaultValue;
            System.out.println("  console: " + message + " -> " + (yes ? "yes" : "no"));
            return yes;
        }
    }

    /** One media file of the update site. */
    public static class Entry implements UpdateDescriptorEntry {
        private final String mediaFileId, newVersion, comment;
        private final URL url;
        private final long size;

        public Entry(String mediaFileId, String newVersion, String url, long size, String comment) throws IOException {
            this.mediaFileId = mediaFileId;
            this.newVersion = newVersion;
            this.url = new URL(url);
            this.size = size;
            this.comment = comment;
        }

        public String getTargetMediaFileId() { return mediaFileId; }
        public String getNewVersion() { return newVersion; }
        public String getComment() { return comment; }
        public URL getURL() { return url; }
        public String getFileName() { return url.getPath().substring(url.getPath().lastIndexOf('/') + 1); }
        public boolean isArchive() { return getFileName().matches(".*\\.(zip|tar\\.gz|tgz)"); }
        public String getFileSizeVerbose() { return String.format("%.1f MB", size / (1024.0 * 1024.0)); }
        public String toString() { return mediaFileId + " " + newVersion; }
    }

    /** The update descriptor for an installation of one media file at one version. */
    public static class Descriptor implements UpdateDescriptor {
        private final String mediaFileId, version;
        private final UpdateDescriptorEntry[] entries;

        public Descriptor(String mediaFileId, String version, UpdateDescriptorEntry... entries) {
            this.mediaFileId = mediaFileId;
            this.version = version;
            this.entries = entries;
        }

        public UpdateDescriptorEntry[] getEntries() { return entries; }

        public UpdateDescriptorEntry getPossibleUpdateEntry() {
            for (UpdateDescriptorEntry e : entries) {
                if (e.getTargetMediaFileId().equals(mediaFileId) && !e.getNewVersion().equals(version)) {
                    return e;
                }
            }
            return null;
        }
    }

    static final InstallAction ACTION = new InstallAction() { };
    static final InstallerScreen SCREEN = new InstallerScreen() { };
    static final FormComponent COMPONENT = new FormComponent() { };
    static final FormEnvironment FORM = new FormEnvironment() { };

    /** The arguments each script's evaluate() takes, in install4j's order. */
    public static Object[] argumentsFor(String script, Installer ctx) {
        switch (script.substring(script.lastIndexOf('_') + 1)) {
        case "63": case "69": case "78": return new Object[] { ctx };
        case "61": case "76": return new Object[] { ctx, SCREEN };
        case "222": return new Object[] { ctx, COMPONENT, FORM, ctx };
        case "234": return new Object[] { ctx, SCREEN, FORM };
        default: return new Object[] { ctx, ACTION };
        }
    }

    /** Runs one script as the installer does and returns its result. */
    public static Object run(String script, Installer ctx) throws Exception {
        Method evaluate = Script.class.getDeclaredMethod("evaluate", Object[].class);
        evaluate.setAccessible(true);
        try {
            return evaluate.invoke(Class.forName(script).getDeclaredConstructor().newInstance(),
                (Object) argumentsFor(script, ctx));
        } catch (java.lang.reflect.InvocationTargetException e) {
            throw (Exception) e.getCause();
        }
    }

    /** Lays out a home folder as the scripts find it: an earlier RDP tools folder and the bundled RDP
     *  archive in the installation folder, and the trash. Returns the installation folder. */
    public static File prepareHome(Path home) throws IOException {
        Path dir = home.resolve("Acmesoft/MQC");
        Files.createDirectories(dir.resolve("tools/rdp"));
        Files.createDirectories(home.resolve(".Trash"));
        Files.writeString(dir.resolve("tools/rdp/old-version.txt"), "2.0");
        try (OutputStream out = Files.newOutputStream(dir.resolve("MicrosoftRemoteDesktop.zip"));
             ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("Microsoft Remote Desktop.app/Contents/Info.plist"));
            zip.write("<plist/>".getBytes());
        }
        return dir.toFile();
    }

    public static void main(String[] args) throws Exception {
        Path home = Files.createTempDirectory("mqc-installer");
        String userHome = System.getProperty("user.home");
        System.setProperty("user.home", home.toString());
        try {
            prepareHome(home);
            Installer ctx = new Installer(home.resolve("Applications/MyQuickCloud").toFile());
            ctx.compilerVariables.put("MEDIA_TYPE", "STANDARD");
            ctx.variables.put("updateDescriptor", new Descriptor("macos", "3.0.0",
                new Entry("windows", "3.1.0", "http://localhost/updates/mqc_windows_3_1_0.exe", 20_000_000, "Windows"),
                new Entry("macos", "3.1.0", "http://localhost/updates/mqc_macos_3_1_0.zip", 13_003_000, "Fixes")));
            ctx.variables.put("updaterDownloadDir", home.resolve("Downloads").toString());
            ctx.variables.put("updaterDownloadLocation", home.resolve("Downloads").toString());
            String[] scripts = new String[24];
            for (int i = 0; i < 20; i++) {
                scripts[i] = "I4jScript_Internal_" + (61 + i);
            }
            String[] more = { "220", "222", "234", "238" };
            for (int i = 0; i < 4; i++) {
                scripts[20 + i] = "com.install4j.script.I4jScript_Internal_" + more[i];
            }
            for (String script : scripts) {
                Object result;
                try {
                    result = run(script, ctx);
                } catch (Exception e) {
                    result = "failed: " + e;
                }
                if (script.endsWith("_68")) {
                    ctx.variables.put("updateDescriptorEntry", result); // the installer keeps the entry found
                }
                System.out.println(script.substring(script.lastIndexOf('.') + 1) + " -> "
                    + (result instanceof Object[] ? Arrays.toString((Object[]) result) : result));
            }
            System.out.println("installation dir: " + ctx.getInstallationDirectory() + ", buttons: " + ctx.buttons
                + ", screen: " + ctx.screen);
            try (Stream<Path> files = Files.walk(home)) {
                files.filter(Files::isRegularFile).forEach(p -> System.out.println("  " + home.relativize(p)));
            }
        } finally {
            System.setProperty("user.home", userHome);
            try (Stream<Path> files = Files.walk(home)) {
                files.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
            }
        }
    }
}
