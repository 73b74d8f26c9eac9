// Android build step for plain Maven (no Gradle, no Android SDK).
// Run by gmavenplus-plugin (goal "execute", phase generate-sources); bound variables: project, log.
//
//  1. Unpacks every resolved AAR dependency (transitive ones included) to target/aar/<g>-<a>-<v>/ and
//     makes Maven use its classes.jar instead of the .aar on the compile and test classpaths.
//  2. Rewrites the few aapt2-only constructs in library res/values that Debian's aapt (v1) rejects.
//  3. Runs aapt over src/main/res + every library res/ -> target/android/resources.ap_, R.java for the
//     app package (+ ${android.extraRPackages}, same ids) and R.txt.
//  4. Writes each library's R class (its own R.txt symbols, with the app's ids), and BuildConfig.
//  5. Writes com/android/tools/test_config.properties so Robolectric finds the manifest and the
//     resource APK (binary resources mode).
//  6. Links src/main/java, less the files on build-support/left-out.txt, into target/included-src (the
//     build's source directory), and adds stubs/ as a second source root.
import groovy.transform.Field
import java.nio.file.FileSystems
import java.nio.file.Files
import java.util.zip.ZipFile
import org.apache.maven.artifact.handler.DefaultArtifactHandler
import org.apache.maven.model.Resource

@Field Properties props = project.properties
@Field File base = project.basedir
@Field File target = new File(project.build.directory)
@Field Set<File> written = new HashSet<>()

String prop(String k, String dflt) { (System.getProperty(k) ?: props.getProperty(k) ?: dflt).trim() }

void writeIfChanged(File f, String text) {     // unchanged files keep their timestamp: no needless recompiles
    written << f.canonicalFile
    if (f.exists() && f.getText('UTF-8') == text) return
    f.parentFile.mkdirs(); f.setText(text, 'UTF-8')
}

File manifest = new File(base, prop('android.manifest', 'src/main/AndroidManifest.xml'))
File appRes = new File(base, prop('android.res', 'src/main/res'))
File appAssets = new File(base, prop('android.assets', 'src/main/assets'))
String aapt = prop('android.aapt', 'aapt')
File frameworkRes = new File(prop('android.frameworkRes', '/usr/share/android-framework-res/framework-res.apk'))
List<String> extraPackages = prop('android.extraRPackages', '').split(/[:,\s]+/).findAll { it }
String appPackage = (manifest.getText('UTF-8') =~ /package\s*=\s*"([^"]+)"/)[0][1]

File aarRoot = new File(target, 'aar')
File outDir = new File(target, 'android')
File rDir = new File(target, 'generated-sources/r')
File testResDir = new File(target, 'generated-test-resources/android')
File apk = new File(outDir, 'resources.ap_')

// ---- 1+2: AARs --------------------------------------------------------------------------------
class Lib { String pkg; File dir; boolean forApp }
List<Lib> libs = []
project.artifacts.findAll { it.type == 'aar' }.each { a ->
    File aar = a.file
    File dir = new File(aarRoot, "${a.groupId}-${a.artifactId}-${a.baseVersion}")
    File stamp = new File(dir, '.unpacked')
    if (!stamp.exists() || stamp.lastModified() < aar.lastModified()) {
        dir.deleteDir(); dir.mkdirs()
        new ZipFile(aar).withCloseable { zip ->
            zip.entries().findAll { !it.directory }.each { e ->
                File f = new File(dir, e.name)
                if (!f.canonicalPath.startsWith(dir.canonicalPath + File.separator)) throw new IllegalStateException("bad entry ${e.name} in ${aar}")
                f.parentFile.mkdirs()
                zip.getInputStream(e).withCloseable { f.bytes = it.bytes }
            }
        }
        fixValuesForAaptV1(new File(dir, 'res'))
        stamp.text = aar.path
    }
    File classes = new File(dir, 'classes.jar')
    if (classes.exists()) {           // the .aar itself is useless to javac/kotlinc/surefire
        def h = new DefaultArtifactHandler('aar')
        h.extension = 'aar'; h.language = 'java'; h.addedToClasspath = true
        a.artifactHandler = h
        a.file = classes
    }
    if (new File(dir, 'libs').list()?.any { it.endsWith('.jar') }) log.warn("${a.id}: libs/*.jar inside the AAR are not on the classpath")
    if (new File(dir, 'assets').isDirectory()) log.warn("${a.id}: assets/ of the AAR are not packaged")
    String pkg = (new File(dir, 'AndroidManifest.xml').getText('UTF-8') =~ /package\s*=\s*"([^"]+)"/)[0][1]
    libs << new Lib(pkg: pkg, dir: dir, forApp: a.scope != 'test')
}

// aapt v1 rejects a few things that aapt2-built AARs have in res/values*/*.xml
void fixValuesForAaptV1(File res) {
    if (!res.isDirectory()) return
    res.eachDirMatch(~/values.*/) { vd ->
        vd.eachFileMatch(~/.*\.xml/) { f ->
            String s = f.getText('UTF-8'), o = s
            // <id name="x"/>  ->  <item type="id" name="x"/>   ("Found tag id where item is expected")
            s = s.replaceAll(/<id\s+name="([^"]+)"\s*\/>/, '<item type="id" name="$1"/>')
            s = s.replaceAll(/<id\s+name="([^"]+)"\s*>\s*<\/id>/, '<item type="id" name="$1"/>')
            // <attr name="android:x" format="..."/> in a declare-styleable ("already been defined")
            s = s.replaceAll(/<attr\b[^>]*>/) { String t -> t.contains('name="android:') ? t.replaceAll(/\s+format="[^"]*"/, '') : t }
            if (s != o) f.setText(s, 'UTF-8')
        }
    }
}

// ---- 3: aapt ----------------------------------------------------------------------------------
List<File> resDirs = (appRes.isDirectory() ? [appRes] : []) +
        libs.findAll { it.forApp }.collect { new File(it.dir, 'res') }.findAll { it.isDirectory() && it.list().length > 0 }
// aapt v1 rejects forward references (@id/x before @+id/x), aapt2 does not: declare every id once.
Set<String> ids = new TreeSet<>()
resDirs.each { d -> d.eachFileRecurse { f -> if (f.name.endsWith('.xml')) (f.getText('UTF-8') =~ /@\+?id\/([\w.]+)/).each { ids << it[1] } } }
File idsRes = new File(outDir, 'ids-res')
writeIfChanged(new File(idsRes, 'values/ids.xml'), '<?xml version="1.0" encoding="utf-8"?>\n<resources>\n' +
        ids.collect { "  <item type=\"id\" name=\"${it}\"/>" }.join('\n') + '\n</resources>\n')

File symDir = new File(outDir, 'symbols'); symDir.mkdirs()
File aaptGen = new File(outDir, 'aapt-r'); aaptGen.deleteDir(); aaptGen.mkdirs()
List<String> cmd = [aapt, 'package', '-f', '-m', '--auto-add-overlay',
                    '-M', manifest.path, '-I', frameworkRes.path,
                    '-J', aaptGen.path, '--output-text-symbols', symDir.path, '-F', apk.path]
(resDirs + [idsRes]).each { cmd += ['-S', it.path] }      // first -S wins: app, then libraries
if (appAssets.isDirectory()) cmd += ['-A', appAssets.path]
if (extraPackages) cmd += ['--extra-packages', extraPackages.join(':')]
log.info("aapt: ${resDirs.size()} res dirs (app first, then libraries) -> ${apk}")
log.debug(cmd.join(' '))
Process proc = new ProcessBuilder(cmd).redirectErrorStream(true).start()
String aaptOut = proc.inputStream.getText('UTF-8')
if (proc.waitFor() != 0) throw new IllegalStateException("aapt failed:\n${aaptOut}")
if (aaptOut.trim()) log.info(aaptOut.trim())
aaptGen.eachFileRecurse { f -> if (f.file) writeIfChanged(new File(rDir, (f.path - aaptGen.path).substring(1)), f.getText('UTF-8')) }

// ---- 4: library R classes: each library's own R.txt symbols, with the app's ids -----------------
Map<String, String> appSym = [:]      // "attr foo" -> "int 0x7f010000", "styleable Bar" -> "int[] { ... }"
new File(symDir, 'R.txt').eachLine { String line ->
    String[] f = line.split(' ', 4)
    if (f.length == 4) appSym[f[1] + ' ' + f[2]] = f[0] + ' ' + f[3]
}
Map<String, Set<String>> libSyms = [:]
libs.findAll { it.forApp && it.pkg != appPackage && !(it.pkg in extraPackages) }.each { l ->
    Set<String> syms = libSyms.computeIfAbsent(l.pkg) { new TreeSet<String>() }
    File rt = new File(l.dir, 'R.txt')
    if (rt.exists()) rt.eachLine { String line ->
        String[] f = line.split(' ', 4)
        if (f.length == 4) syms << (f[1] + ' ' + f[2])
    }
}
libSyms.each { pkg, syms ->
    Map<String, List<String>> byType = new TreeMap<>()
    syms.each { String s ->
        String v = appSym[s]
        if (v == null) return          // symbol of another version of a dependency: not in the table
        int sp = s.indexOf(' '), vp = v.indexOf(' ')
        byType.computeIfAbsent(s.substring(0, sp)) { [] } <<
                "    public static final ${v.substring(0, vp)} ${s.substring(sp + 1)} = ${v.substring(vp + 1)};".toString()
    }
    StringBuilder sb = new StringBuilder("/* Generated by build-support/android.groovy from the AAR's R.txt. */\n")
    sb << "package ${pkg};\n\npublic final class R {\n  private R() {}\n"
    byType.each { t, fields -> sb << "  public static final class ${t} {\n    private ${t}() {}\n" << fields.join('\n') << '\n  }\n' }
    writeIfChanged(new File(rDir, pkg.replace('.', '/') + '/R.java'), (sb << '}\n').toString())
}

String applicationId = prop('android.applicationId', appPackage)
writeIfChanged(new File(rDir, appPackage.replace('.', '/') + '/BuildConfig.java'), """\
/* Generated by build-support/android.groovy. */
package ${appPackage};

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String APPLICATION_ID = "${applicationId}";
  public static final String BUILD_TYPE = "debug";
  public static final int VERSION_CODE = ${prop('android.versionCode', '1')};
  public static final String VERSION_NAME = "${prop('android.versionName', project.version)}";
}
""")
rDir.eachFileRecurse { f -> if (f.file && !(f.canonicalFile in written)) f.delete() }   // stale R classes
project.addCompileSourceRoot(rDir.path)

// ---- 5: Robolectric's build-system API (read by RobolectricTestRunner / DefaultManifestFactory) ---
writeIfChanged(new File(testResDir, 'com/android/tools/test_config.properties'), """\
android_merged_manifest=${manifest.absolutePath}
android_resource_apk=${apk.absolutePath}
android_custom_package=${appPackage}
""")
if (!project.build.testResources.any { it.directory == testResDir.path })
    project.addTestResource(new Resource(directory: testResDir.path))
log.info("android: ${libs.size()} AARs on the classpath, ${libSyms.size()} library R classes, test_config.properties written")

// ---- 6: sources: src/main/java less the left-out list, plus stubs/ -------------------------------
File javaSrc = new File(base, 'src/main/java')
File included = new File(project.build.sourceDirectory)
String leftOutPath = prop('android.leftOut', 'build-support/left-out.txt')
def leftOut = (new File(leftOutPath).absolute ? new File(leftOutPath) : new File(base, leftOutPath)).readLines('UTF-8')
        .collect { it.replaceAll(/#.*/, '').trim() }.findAll { it }
        .collect { FileSystems.default.getPathMatcher('glob:' + it) }
Set<String> keep = new HashSet<>()
int out = 0
javaSrc.eachFileRecurse { f ->
    if (!f.file) return
    def rel = javaSrc.toPath().relativize(f.toPath())
    if (leftOut.any { it.matches(rel) }) { out++; return }
    keep << rel.toString()
    File link = new File(included, rel.toString())
    if (!Files.isSymbolicLink(link.toPath())) { link.parentFile.mkdirs(); Files.createSymbolicLink(link.toPath(), f.toPath()) }
}
if (included.isDirectory()) included.eachFileRecurse { f ->
    if (Files.isSymbolicLink(f.toPath()) && !(included.toPath().relativize(f.toPath()).toString() in keep)) Files.delete(f.toPath())
}
File stubs = new File(base, 'stubs')
if (stubs.isDirectory()) project.addCompileSourceRoot(stubs.path)
log.info("sources: ${keep.size()} files of src/main/java compiled, ${out} on build-support/left-out.txt")
