// Stand-in for outside savegame code, which can't be had here: a small working replacement that
// restores portable saves, copying the files of the "saves" folder in the app's external files
// folder into its own files folder, when there is one.
package com.savegame;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class SavesRestoringPortable {
    public static void DoSmth(Context context) {
        File external = context.getExternalFilesDir(null);
        if (external == null) return;
        copy(new File(external, "saves"), context.getFilesDir());
    }

    private static void copy(File from, File to) {
        File[] files = from.listFiles();
        if (files == null) return;
        to.mkdirs();
        for (File file : files) {
            File target = new File(to, file.getName());
            if (file.isDirectory()) {
                copy(file, target);
                continue;
            }
            try {
                Files.copy(file.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
