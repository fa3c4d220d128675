package co.aldano.pepe.wallet.services;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Servicio IntentService creado para ejecutar tareas en segundo plano
 * y al mismo tiempo devolver el resultado mediante un objeto ResultReceiver
 */

public class DownloadService extends IntentService {

    /**
     * Result code sent with every progress bundle, including the final one.
     */
    public static final int UPDATE_PROGRESS = 8344;

    public DownloadService() {
        super("DownloadService");
    }


    /**
     * Expects the extras "url", "nombrePase" (the output file name), "path" (the target folder)
     * and "receiver". The last send reports 100 on completion and -1 after an IOException.
     */
    @Override
    protected void onHandleIntent(Intent intent) {

        String urlToDownload = intent.getStringExtra("url");
        String nombrePase = intent.getStringExtra("nombrePase");
        String path = intent.getStringExtra("path");
        ResultReceiver receiver = intent.getParcelableExtra("receiver");
        int progresoFinal = 100;

        try {
            System.out.println("INICIO DOWNLOADSERVICE");

            URL url = new URL(urlToDownload);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setRequestProperty("User-Agent", "Acme-wallet");

            // this will be useful to display download percentage
            // might be -1: server did not report the length
            connection.connect();
            int fileLength = connection.getContentLength();

            File storagePath = new File(path);

            if (!storagePath.exists())
                storagePath.mkdirs();

            File outputFile = new File(path + File.separator + nombrePase);
            // Names such as "../x" resolve outside the target folder. The IOException reaches the
            // catch before any file is opened.
            if (!outputFile.getCanonicalPath().startsWith(storagePath.getCanonicalPath() + File.separator)) {
                throw new IOException("Ruta de destino fuera de la carpeta: " + nombrePase);
            }

            // download the file
            InputStream input = new BufferedInputStream(connection.getInputStream());
            OutputStream output = new FileOutputStream(outputFile);

            byte data[] = new byte[1024];
            long total = 0;
            int count;
            while ((count = input.read(data)) != -1) {
                total += count;
                // Publish the progress below 100; 100 is sent once, after the loop
                if (fileLength > 0 && total < fileLength) {
                    Bundle resultData = new Bundle();
                    // total is a long, so total * 100 cannot overflow int. For example, 512 of
                    // 2048 bytes gives 25.
                    resultData.putInt("progress" ,(int) (total * 100 / fileLength));
                    receiver.send(UPDATE_PROGRESS, resultData);
                }

                output.write(data, 0, count);
            }

            // close
            output.flush();
            output.close();
            input.close();

        } catch (IOException e) {
            e.printStackTrace();
            System.out.println("ERROR EN DOWNLOADSERVICE");
            progresoFinal = -1;
        }

        Bundle resultData = new Bundle();
        resultData.putInt("progress" ,progresoFinal );
        receiver.send(UPDATE_PROGRESS, resultData);

    }
}
