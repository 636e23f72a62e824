/*
 * Picks a platform backend once, in the constructor, from the os.name system property, and
 * forwards each query to it. Callers get the Abacus installation directory, a file URL under it,
 * environment variables and the Maven and Subversion command lines without branching on the
 * operating system. The Windows backend wraps commands in cmd /c. The other backend calls tools
 * directly and builds a full environment rooted at the installation directory.
 */
package ch.abacus.plugin.abaidea

import java.nio.file.Files
import java.nio.file.Paths

import org.gradle.api.GradleException

/**
 * Platform specific information about the Abacus installation and the external tool commands.
 */
class AbaInfos {
    /**
     * Set only in the constructor; every accessor except jarDir delegates to it.
     */
    private AiBackend backend

    String version
    String jdkVersion

    AbaInfos() {
        // An os name containing "win", such as "Windows 10", selects WindowsBackend; others, such
        // as "Linux" or "Mac OS X", get ProperOsBackend.
        def osName = System.getProperty('os.name').toLowerCase()
        if (osName.contains("win")) {
            backend = new WindowsBackend()
        } else {
            backend = new ProperOsBackend()
        }
    }

    String installationDir() {
        return backend.installationDir()
    }

    String binUrl() {
        return backend.binUrl()
    }

    Map envVariables() {
        return backend.envVariables()
    }

    List mavenExec() {
        return backend.mavenExec()
    }

    List mavenClean() {
        return backend.mavenClean()
    }

    String mavenHomeCMD1() {
        return backend.mavenHomeCMD1()
    }

    String mavenHomeCMD2() {
        return backend.mavenHomeCMD2()
    }

    List svnExec() {
        return backend.svnExec()
    }

    // Returns the first non-null path that exists on disk, or null if none does.
    private static String firstValidPath(List<String> possibilities) {
        // Nulls are dropped first, because an unset ABACUS_ROOT arrives as null; list order is the
        // search priority.
        possibilities = possibilities - null
        return possibilities.find { path -> Files.exists(Paths.get(path)) }
    }

    String jarDir() {
        // Resolved against the JVM working directory rather than the installation, giving for
        // example /work/proj/libs/jars.
        return "${System.getProperty("user.dir")}${File.separator}libs${File.separator}jars"
    }

    interface AiBackend {
        String installationDir()

        String binUrl()

        Map envVariables()

        List mavenExec()

        List mavenClean()

        String mavenHomeCMD1()

        String mavenHomeCMD2()

        List svnExec()
    }

    static class ProperOsBackend implements AiBackend {
        @Override
        String installationDir() {
            // An existing ABACUS_ROOT wins, then /Library/Abacus, then /opt/abacus; the disk
            // lookup repeats on every call, including those from binUrl and envVariables.
            def match = firstValidPath([System.getenv("ABACUS_ROOT"), "/Library/Abacus",
                                        "/opt/abacus"])
            if (match == null) {
                throw new GradleException("Failed to find abac home dir. Use ABACUS_ROOT env variable to set.")
            }
            return Paths.get(match)
        }

        @Override
        String binUrl() {
            return "file://${installationDir()}/df"
        }

        @Override
        Map envVariables() {
            // Every value is under the installation directory except DB2INSTANCE and the system
            // directories appended to PATH.
            Map map = new HashMap<String, String>()
            final String homeDir = installationDir()
            map.put("ABACUS_ROOT", homeDir)
            map.put("ABACUS_INIT_D", homeDir + "/etc/init.d")
            map.put("ABACUS_ENV", homeDir + "/etc/abacus.env")
            map.put("ABACUS_LOGFILE", homeDir + "/log/abacusservice.log")
            map.put("PVSW_ROOT", homeDir + "/psql")
            map.put("PBA_ROOT", homeDir + "/psql/pba")
            map.put("OPENSSL_CONF", homeDir + "/etc/openssl.conf")
            map.put("DB2INSTANCE", "abacus")
            map.put("OLDPWD", homeDir + "/etc/tools")
            map.put("PWD", homeDir + "/jre")
            // Bundled tool directories precede the system ones, so bundled binaries shadow system
            // binaries with the same name.
            map.put("PATH", homeDir + "/psql/bin:" + homeDir + "/psql/pba/bin:" + homeDir + "/bin:/usr/local/sbin:"
                    + "/usr/local/bin:" + "/usr/sbin:" + "/usr/bin:" + "/bin")
            def libPath = homeDir + "/lib:" + homeDir + "/psql/lib64:" + homeDir + "/psql/lib:" +
                    homeDir + "/psql/pba/lib64:" + homeDir + "/psql/pba/lib"
            // The same library path goes under both names, read by the macOS and Linux dynamic
            // loaders respectively.
            map.put("DYLD_LIBRARY_PATH", libPath)
            map.put("LD_LIBRARY_PATH", libPath)
            return map
        }

        @Override
        List mavenExec() {
            return ["mvn", "-U", "-B", "dependency:sources"]
        }

        @Override
        List mavenClean() {
            return ["mvn", "ch.abacus.maven:abaclean-maven-plugin:clean"]
        }

        @Override
        String mavenHomeCMD1() {
            return "mvn --version"
        }

        @Override
        String mavenHomeCMD2() {
            // Returned as single strings, unlike the list commands; the grep pattern matches lines
            // starting with Maven, any one character, then home.
            return "grep ^Maven.home"
        }

        @Override
        List svnExec() {
            return ['svn']
        }
    }

    static class WindowsBackend implements AiBackend {
        @Override
        String installationDir() {
            // Same search as the other backend, trying D:\abac before C:\abac.
            def match = firstValidPath([System.getenv("ABACUS_ROOT"), "D:\\abac", "C:\\abac"])
            if (match == null) {
                throw new GradleException("Failed to find abac home dir. Use ABACUS_ROOT env variable to set.")
            }
            return Paths.get(match)
        }

        @Override
        String binUrl() {
            return "file://${installationDir()}/df_win64"
        }

        @Override
        Map envVariables() {
            //no special env variables needed on windows.
            return Collections.emptyMap()
        }

        @Override
        List mavenExec() {
            // Routed through cmd /c so the command interpreter resolves mvn, which on Windows is a
            // batch script.
            return ["cmd", "/c", "mvn", "-U", "-B", "dependency:sources"]
        }

        @Override
        List mavenClean() {
            return ["cmd", "/c", "mvn", "ch.abacus.maven:abaclean-maven-plugin:clean"]
        }

        @Override
        String mavenHomeCMD1() {
            return "cmd /c mvn --version"
        }

        @Override
        String mavenHomeCMD2() {
            // Keeps lines containing Maven home, the Windows counterpart of the grep filter.
            return "find \"Maven home\""
        }

        @Override
        List svnExec() {
            return ['cmd', '/c', 'svn.exe']
        }
    }
}
