/*
 * Downloads a patch file to a local path, trying mirror URLs in turn until one succeeds, and
 * reports the final outcome through PatchReporter. Subclasses supply the OkHttpClient. The URL
 * list and the urlIndex cursor are instance state shared by the recursive retries, so one instance
 * serves one download at a time.
 */
package jaldalix.common.host;

import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URLDecoder;

import org.json.JSONArray;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public abstract class PatchDownloader
{
  private String path;
  private JSONArray urls;
  /**
   * Must be 0 when a new download starts, because only then is the url argument decoded into the
   * list. Later recursive calls ignore their url argument and read the list at this index.
   */
  public int urlIndex = 0;

  public void download(String patchName, int patchVersion, String url, String path)
  {
    try
    {
      if (TextUtils.isEmpty(url))
        return;
      this.path = path;
      // The first call receives an URL-encoded JSON array of mirror URLs
      if (this.urlIndex == 0)
      {
        urls = new JSONArray(URLDecoder.decode(url, "UTF-8"));
        if ((urls == null) || (urls.length() == 0))
          return;
      }
      Request request = new Request.Builder().url(urls.getString(urlIndex)).build();
      FileOutputStream fileOutputStream = null;
      InputStream inputStream = null;
      try
      {
        Response response = createHttpClient().newCall(request).execute();
        if (response.isSuccessful())
        {
          inputStream = response.body().byteStream();
          File file = new File(path);
          // Creates missing parent directories so that opening the output stream does not fail on
          // a fresh path.
          if (!file.getParentFile().exists())
            file.getParentFile().mkdirs();
          fileOutputStream = new FileOutputStream(file);
          byte[] buffer = new byte[4096];
          for (int len = inputStream.read(buffer); len != -1; len = inputStream.read(buffer))
            fileOutputStream.write(buffer, 0, len);
          fileOutputStream.flush();
          PatchReporter.reportPatchDownload(true, patchName, patchVersion, null);
        }
        else
        {
          // Example: with three mirrors and a failing first one, urlIndex becomes 1 and the call
          // recurses on the second mirror. Failure is reported only after the last mirror fails.
          urlIndex += 1;
          if (urls.length() > urlIndex)
          {
            download(patchName, patchVersion, urls.getString(urlIndex), path);
          }
          else
          {
            PatchReporter.reportPatchDownload(false, patchName, patchVersion, response.message());
            throw new Exception("network error");
          }
        }
      }
      catch (Exception ex)
      {
        urlIndex += 1;
        if (urls.length() > urlIndex)
        {
          download(patchName, patchVersion, urls.getString(urlIndex), path);
        }
        else
        {
          PatchReporter.reportPatchDownload(false, patchName, patchVersion, Log.getStackTraceString(ex));
          throw ex;
        }
      }
      finally
      {
        CloseUtils.close(fileOutputStream);
        CloseUtils.close(inputStream);
      }
    }
    catch (Throwable thrown)
    {
      // Checked exceptions leave this method unwrapped, even though it declares none.
      throw rethrow(thrown);
    }
  }

  protected abstract OkHttpClient createHttpClient();

  // Rethrows checked exceptions without declaring them
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
  {
    throw (T) thrown;
  }
}
