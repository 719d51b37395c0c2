/*
 * Stand-in for the installation host's session (the host can't be had here): one job of one
 * kind for one offering, a profile whose offering user data persists in a properties file, the
 * agent, which runs the user-data validators the plug-in registers in
 * META-INF/services/com.ibm.cic.common.core.model.UserDataValidator, and the UI service.
 *
 * Settings (system properties):
 *   host.profile   the profile file (default: hostProfile.properties in java.io.tmpdir)
 *   host.job       install, update, uninstall or rollback (default: install)
 *   host.offering  the offering id (default: the plug-in's offering for this OS)
 */
package hoststandin;

import com.ibm.cic.agent.core.api.IAgent;
import com.ibm.cic.agent.core.api.IAgentJob;
import com.ibm.cic.agent.core.api.ICustomPanelData;
import com.ibm.cic.agent.core.api.IProfile;
import com.ibm.cic.agent.ui.api.IAgentUI;
import com.ibm.cic.common.core.model.IIdentity;
import com.ibm.cic.common.core.model.IOffering;
import com.ibm.cic.common.core.model.UserDataValidator;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Map;
import java.util.Properties;
import java.util.ServiceLoader;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.osgi.service.environment.EnvironmentInfo;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.forms.widgets.FormToolkit;

public final class HostSession implements IAdaptable, ICustomPanelData, IAgent, IAgentUI {
	private static HostSession current;

	private final Profile profile;
	private final Job job;
	private FormToolkit toolkit;

	public static synchronized HostSession get() {
		if (current == null)
			current = new HostSession();
		return current;
	}

	/** Drops the session, so the next get() reads the settings again. */
	public static synchronized void reset() {
		current = null;
	}

	private HostSession() {
		String os = System.getProperty("os.name").toLowerCase();
		String defaultOffering = os.contains("linux") ? "com.ibm.sklm41.linux"
				: os.startsWith("aix") ? "com.ibm.sklm41.aix" : "com.ibm.sklm41.win";
		profile = new Profile(new File(System.getProperty("host.profile",
				new File(System.getProperty("java.io.tmpdir"), "hostProfile.properties").getPath())));
		job = new Job(System.getProperty("host.job", "install"),
				System.getProperty("host.offering", defaultOffering), profile);
	}

	/** Hands the installer's command line to the Eclipse runtime, as the host's launcher does. */
	public static void setCommandLine(final String[] args) throws Exception {
		EnvironmentInfo info = (EnvironmentInfo) Proxy.newProxyInstance(EnvironmentInfo.class.getClassLoader(),
				new Class[] { EnvironmentInfo.class },
				(proxy, method, methodArgs) -> method.getName().equals("getNonFrameworkArgs") ? args.clone() : null);
		Method process = Class.forName("org.eclipse.equinox.internal.app.CommandLineArgs")
				.getDeclaredMethod("processCommandLine", EnvironmentInfo.class);
		process.setAccessible(true);
		process.invoke(null, info);
	}

	public Profile getProfile() {
		return profile;
	}

	public IAgentJob[] getAllJobs() {
		return new IAgentJob[] { job };
	}

	public IAgentJob[] getProfileJobs() {
		return getAllJobs();
	}

	public IAgent getAgent() {
		return this;
	}

	public boolean isSkipInstall() {
		return false;
	}

	public IStatus validateOfferingUserData(IOffering offering, Map data) {
		for (UserDataValidator validator : ServiceLoader.load(UserDataValidator.class)) {
			validator.setAdaptable(this);
			if (validator.shouldSkipValidation(data))
				continue;
			IStatus status = validator.validateUserData(data);
			if (!status.isOK())
				return status;
		}
		return Status.OK_STATUS;
	}

	public FormToolkit getFormToolkit() {
		if (toolkit == null)
			toolkit = new FormToolkit(Display.getCurrent());
		return toolkit;
	}

	public <T> T getAdapter(Class<T> adapter) {
		if (adapter == IAgent.class || adapter == IAgentUI.class)
			return adapter.cast(this);
		if (adapter == IAgentJob[].class)
			return adapter.cast(getAllJobs());
		return null;
	}

	/** The profile: offering user data kept in a properties file, written on every change. */
	public static final class Profile implements IProfile {
		private final File file;
		private final Properties data = new Properties();

		Profile(File file) {
			this.file = file;
			if (file.isFile()) {
				try (InputStream in = new FileInputStream(file)) {
					data.load(in);
				} catch (IOException e) {
					throw new UncheckedIOException(e);
				}
			}
		}

		public File getFile() {
			return file;
		}

		public Properties getUserData() {
			return data;
		}

		public String getOfferingUserData(String key, String offeringId) {
			return data.getProperty(key);
		}

		public void setOfferingUserData(String key, String value, String offeringId) {
			if (value == null)
				data.remove(key);
			else
				data.setProperty(key, value);
			try (OutputStream out = new FileOutputStream(file)) {
				data.store(out, "user data of " + offeringId);
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
	}

	/** The session's one job, for one offering. */
	static final class Job implements IAgentJob, IOffering, IIdentity {
		private final String kind;
		private final String offeringId;
		private final Profile profile;

		Job(String kind, String offeringId, Profile profile) {
			this.kind = kind;
			this.offeringId = offeringId;
			this.profile = profile;
		}

		public boolean isUpdate() {
			return kind.equals("update");
		}

		public boolean isUninstall() {
			return kind.equals("uninstall");
		}

		public boolean isRollback() {
			return kind.equals("rollback");
		}

		public IOffering getOffering() {
			return this;
		}

		public IProfile getAssociatedProfile() {
			return profile;
		}

		public IIdentity getIdentity() {
			return this;
		}

		public String getId() {
			return offeringId;
		}
	}
}
