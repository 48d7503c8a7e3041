/*
 * Derives a decryption key from the app's own signing certificate and uses it to decode the
 * question rows stored in the database. The constructor hashes the first signature with a digest
 * named in EncodedNames and builds a ConfigStore from that hash. parseParts decrypts a row and
 * splits it into five parts. When the current key fails, parseParts replaces the key with a mixed
 * variant and rebuilds the ConfigStore, and that replacement stays in effect for later calls.
 */
package com.prirovex.milyoncu.storage;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.crypt.util.EncodedNames;
import com.crypt.util.KeyCodec;
import com.crypt.util.KeyDerivation;
import com.prirovex.crypto.ConfigStore;
import com.prirovex.milyoncu.util.AppUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SignatureChecker {
    private ConfigStore decryptor;
    private byte[] key;
    private Context context;
    // Values mixed into the signature hash when the first key does not decrypt the data
    private final int[] keyBytes = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

    private SignatureChecker(Context context) {
        this.context = context;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            // Only the first signature is used. Any failure here, including a missing package,
            // becomes a RuntimeException thrown from create.
            key = hash(packageInfo.signatures[0], KeyCodec.decode(EncodedNames.digestAlgorithm));
            initDecryptor(key);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static SignatureChecker create(Context context) {
        return new SignatureChecker(context);
    }

    private void initDecryptor(byte[] key) {
        try {
            // The key is transformed and combined with the package name, so the same signature
            // under another package name yields a different ConfigStore.
            decryptor = ConfigStore.create(KeyDerivation.derive(KeyCodec.transform(key), context.getPackageName()));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private byte[] hash(Signature signature, String alg) {
        MessageDigest md = null;
        byte[] signatureBytes = null;
        try {
            md = MessageDigest.getInstance(alg);
            md.update(signature.toByteArray());
            signatureBytes = md.digest();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return signatureBytes;
    }

    String[] parseParts(String dataFromDb) {

        //start: De case = 1
        String[] out = tryParse(dataFromDb);
        if(out != null) {
            Log.i("MillionLog", "De case = 1");
        } else {
            //start: De case = 2
            key = KeyCodec.transform(KeyCodec.mix(key, keyBytes));
            initDecryptor(key);
            out = tryParse(dataFromDb);
            if(out != null) {
                AppUtils.logSignatureInfo(context, "All is ok, Second case");
                Log.i("MillionLog", "De case = 2");
            } else {
                AppUtils.logSignatureInfo(context, "No mached case");
                // The exception message carries the raw row text.
                throw new RuntimeException("Could not parse data. May be you have extractParts problem, Look log in Crashlitics exeption. Data = " + dataFromDb);
            }
            //end: De case = 2
        }
        //end: De case = 1
        return out;
    }

    private String[] tryParse(String dataFromDb) {
        try {
            String parts = decryptor.decrypt(dataFromDb);
            // Parts are separated by "#-#" and exactly five are required. String.split drops
            // trailing empty strings, so a row ending in empty parts also fails.
            String[] partsArray = parts.split("#-#");
            if(partsArray.length == 5) {
                return partsArray;
            }
        } catch (Exception e) {
            // Decryption errors are reported to Crashlytics and turned into null, which lets
            // parseParts try the next key.
            Crashlytics.logException(e);
            Crashlytics.log("Exception in parse: Look at Non-Fatal errors in Crashlitics. message = " +e.getMessage());
        }
        return null;
    }

}
