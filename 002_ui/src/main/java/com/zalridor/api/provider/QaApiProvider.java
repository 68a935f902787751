package com.zalridor.api.provider;

/**
 * Gives the framework's api: the services of the install, the result manager that loads results into
 * the model, and the project api.
 */
public class QaApiProvider {

	private static final QaApiProvider INSTANCE = new QaApiProvider();

	private final QaService service = new QaService();
	private final ResultManager resultManager = new ResultManager();
	private final QaApi api = new QaApi();

	private QaApiProvider() {
	}

	public static QaApiProvider getInstance() {
		return INSTANCE;
	}

	public QaService getService() {
		return service;
	}

	public ResultManager getResultManager() {
		return resultManager;
	}

	public QaApi getApi() {
		return api;
	}
}
