// Stand-in for the lambda job service, an outside server that this program sends jobs to. It is a
// small JDK-only HTTP server on 127.0.0.1 that does the service's work on this machine:
//   POST /jobs?queue=NAME   <- a zip of the job's files and job.txt; each "command" line of job.txt
//                              (with its "arg", "stdin", "stdout", "stderr" lines) runs in turn in
//                              a scratch folder; -> a zip of the files the commands wrote, status
//                              200 when every command exited with 0, else 500.
// Start: java stubs/lambda/LambdaService.java [port]   (port 8765 by default)

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class LambdaService {

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/jobs", LambdaService::runJob);
        server.start();
        System.out.println("lambda stand-in on 127.0.0.1:" + port);
    }

    private static void reply(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream stream = exchange.getResponseBody()) {
            stream.write(body);
        }
    }

    private static void runJob(HttpExchange exchange) throws IOException {
        File dir = Files.createTempDirectory("lambda").toFile();
        Set<String> uploaded = new HashSet<>();
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(exchange.getRequestBody().readAllBytes()))) {
            for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
                String name = new File(entry.getName()).getName();
                Files.write(new File(dir, name).toPath(), zip.readAllBytes());
                uploaded.add(name);
            }
        }

        boolean ok = true;
        List<ProcessBuilder> builders = new ArrayList<>();
        for (String line : Files.readAllLines(new File(dir, "job.txt").toPath())) {
            String[] words = line.split(" ", 2);
            String value = words.length > 1 ? words[1] : "";
            if (words[0].equals("command")) {
                builders.add(new ProcessBuilder(value).directory(dir));
            } else if (words[0].equals("arg")) {
                builders.get(builders.size() - 1).command().add(value);
            } else if (words[0].equals("stdin")) {
                builders.get(builders.size() - 1).redirectInput(new File(dir, value));
            } else if (words[0].equals("stdout")) {
                builders.get(builders.size() - 1).redirectOutput(new File(dir, value));
            } else if (words[0].equals("stderr")) {
                builders.get(builders.size() - 1).redirectError(new File(dir, value));
            }
        }
        for (ProcessBuilder builder : builders) {
            try {
                ok = ok && builder.start().waitFor() == 0;
            } catch (IOException | InterruptedException e) {
                ok = false;
            }
        }

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (File file : dir.listFiles()) {
                if (file.isFile() && !uploaded.contains(file.getName())) {
                    zip.putNextEntry(new ZipEntry(file.getName()));
                    zip.write(Files.readAllBytes(file.toPath()));
                }
                file.delete();
            }
        }
        dir.delete();
        reply(exchange, ok ? 200 : 500, bytes.toByteArray());
    }
}
